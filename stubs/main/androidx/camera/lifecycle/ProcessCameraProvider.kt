// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX camera-lifecycle) and the
// Guava ListenableFuture it returns (not on the main class path); see androidx/camera/core/Camera.kt.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

interface ListenableFuture<V> {
    fun addListener(listener: Runnable, executor: Executor)
    fun get(): V
}

/**
 * The device has a back and a front lens. Bound use cases stay bound until unbindAll or until
 * their lifecycle owner is destroyed.
 */
class ProcessCameraProvider private constructor() {
    private val bound = ArrayList<Pair<Preview, ImageCapture>>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, preview: Preview, imageCapture: ImageCapture): Camera {
        val facing = selector.lensFacing
        require(facing == CameraSelector.LENS_FACING_BACK || facing == CameraSelector.LENS_FACING_FRONT) {
            "No camera with lens facing $facing"
        }
        val camera = Camera(facing)
        val binding = Pair(preview, imageCapture)
        bound.add(binding)
        imageCapture.camera = camera
        preview.camera = camera
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unbind(binding)
        })
        return camera
    }

    fun unbindAll() {
        bound.toList().forEach { unbind(it) }
    }

    private fun unbind(binding: Pair<Preview, ImageCapture>) {
        binding.first.camera = null
        binding.second.camera = null
        bound.remove(binding)
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        /**
         * The provider is ready at once; each listener runs on its executor.
         */
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            object : ListenableFuture<ProcessCameraProvider> {
                override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
                override fun get() = instance
            }
    }
}
