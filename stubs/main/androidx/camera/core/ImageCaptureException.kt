// Stand-in for androidx.camera.core.ImageCaptureException (CameraX camera-core); see Camera.kt.
package androidx.camera.core

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)
