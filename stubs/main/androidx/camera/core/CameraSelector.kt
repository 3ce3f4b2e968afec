// Stand-in for androidx.camera.core.CameraSelector (CameraX camera-core); see Camera.kt for why.
package androidx.camera.core

/**
 * Picks the lens ProcessCameraProvider binds to.
 */
class CameraSelector private constructor(internal val lensFacing: Int) {

    class Builder {
        private var lensFacing = LENS_FACING_BACK

        fun requireLensFacing(lensFacing: Int) = apply { this.lensFacing = lensFacing }

        fun build() = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }
}
