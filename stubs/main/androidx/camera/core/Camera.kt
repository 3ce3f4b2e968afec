// Stand-in for androidx.camera.core.Camera (CameraX camera-core). The served CameraX releases
// either lack PreviewView.createSurfaceProvider() or need androidx.core 1.13+, whose resources
// aapt (API 29) cannot compile, and there is no camera here: this class is the camera device.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * A lens bound by ProcessCameraProvider. Each frame it sees shows its lens facing, a caption and
 * the frame number.
 */
class Camera internal constructor(private val lensFacing: Int) {
    private var frames = 0

    internal fun frame(width: Int, height: Int, caption: String): Bitmap {
        val front = lensFacing == CameraSelector.LENS_FACING_FRONT
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        bitmap.eraseColor(if (front) Color.rgb(46, 125, 50) else Color.rgb(21, 101, 192))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = height / 10f
        }
        canvas.drawText(if (front) "FRONT camera" else "BACK camera", width / 20f, height * 0.3f, paint)
        canvas.drawText(caption, width / 20f, height * 0.5f, paint)
        canvas.drawText("frame ${++frames}", width / 20f, height * 0.7f, paint)
        return bitmap
    }
}
