// Stand-in for androidx.camera.core.ImageCapture (CameraX camera-core); see Camera.kt for why.
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Takes a frame of the bound camera with the current flash mode and writes it as a JPEG file.
 */
class ImageCapture private constructor(private val quality: Int) {
    var flashMode = FLASH_MODE_OFF
    internal var camera: Camera? = null

    /**
     * Writes the file on the calling thread; the callback runs on the executor.
     */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val camera = camera
        if (camera == null) {
            executor.execute { callback.onError(ImageCaptureException("Not bound to a camera", null)) }
            return
        }
        val flash = when (flashMode) {
            FLASH_MODE_ON -> "ON"
            FLASH_MODE_OFF -> "OFF"
            else -> "AUTO"
        }
        // The picture is always 1600 by 1200, with the flash mode only drawn as a caption. Real
        // CameraX takes the size from the camera and its resolution settings and fires the flash.
        val frame = camera.frame(1600, 1200, "flash $flash")
        try {
            FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        } catch (e: IOException) {
            executor.execute { callback.onError(ImageCaptureException("Cannot write ${options.file}", e)) }
            return
        }
        executor.execute { callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file))) }
    }

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exc: ImageCaptureException)
    }

    class Builder {
        private var quality = 90

        fun setCaptureMode(captureMode: Int) = apply {
            quality = if (captureMode == CAPTURE_MODE_MAXIMIZE_QUALITY) 100 else 90
        }

        fun build() = ImageCapture(quality)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}
