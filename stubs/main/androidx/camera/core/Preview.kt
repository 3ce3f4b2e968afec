// Stand-in for androidx.camera.core.Preview (CameraX camera-core); see Camera.kt for why.
package androidx.camera.core

import android.graphics.Bitmap

/**
 * Hands a frame of the bound camera to the surface provider once both are there.
 */
class Preview private constructor() {
    internal var camera: Camera? = null
        set(value) {
            field = value
            show()
        }
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
        show()
    }

    private fun show() {
        val camera = camera ?: return
        surfaceProvider?.onFrame(camera.frame(640, 480, "preview"))
    }

    /**
     * Receives the preview frames.
     */
    fun interface SurfaceProvider {
        fun onFrame(frame: Bitmap)
    }

    class Builder {
        fun build() = Preview()
    }
}
