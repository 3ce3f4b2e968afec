/*
 * Runs a CameraX preview, captures photos into the app cache directory, then switches to a gallery
 * view where the user can page through, delete or add shots before accepting. On accept it decodes
 * each cached photo, saves it through `ImageOptions.savePicture`, deletes the cache file and hands
 * the saved Uris to the activity-scoped `MyViewModel`. Control loops through that model: a
 * finished capture calls `setToGal`, and the `toGal` observer switches to the gallery.
 * `capturedImages` and `index` are shared by capture, navigation, delete and save, and survive
 * recreation through the saved-state bundle. The camera must be bound by `startCamera` before a
 * capture can happen; until then `imageCapture` is null and the take button does nothing.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.showOkDialog
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.camera_fragment.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class CameraPickerFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Stays null until the camera provider listener in `startCamera` builds it; `takePhoto`
     * silently skips while it is null.
     */
    private var imageCapture: ImageCapture? = null
    lateinit var options: ImageOptions

    /**
     * Uris of cache files in capture order; `index` points into this list while the gallery is
     * shown.
     */
    var capturedImages: ArrayList<Uri> = ArrayList()
    /**
     * Collects the Uris returned by `options.savePicture`; it is passed to the model once
     * `savePhoto` has handled every captured image.
     */
    var finishedImages: ArrayList<Uri> = ArrayList()
    private var index = 0
    /**
     * True while the review view is shown; it is saved and restored so a recreated fragment
     * reopens the gallery, and `startCamera` reads it to hide the flash button.
     */
    private var inGallery = false
    lateinit var properties: PhotoProperties
    lateinit var settings: CameraSettings
    var singleMode = false
    var allowChangeCamera = true

    private var camera: Camera? = null
    private var preview: Preview? = null

    /**
     * `changeCamera` swaps this between BACK and FRONT, and `startCamera` reads it to choose the
     * lens.
     */
    lateinit var myCameraSelector: MyCamera
    lateinit var flashMode: FlashMode

    private lateinit var outputDirectory: File
    private var cameraExecutor: ExecutorService? = null

    /**
     * Set in `onViewCreated`; the click handlers and capture callbacks dereference it with `!!`,
     * so they rely on the view having been created first.
     */
    var model: MyViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The arguments come from `newInstance`; without them the `!!` throws here.
        properties = arguments?.getParcelable(PROP)!!
        settings = arguments?.getParcelable(CAM_SET)!!
        myCameraSelector = settings.myCamera
        flashMode = settings.myFlashMode
        allowChangeCamera = settings.allowChangeCamera
        singleMode = settings.singleMode
        options = ImageOptions(properties, context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `onAttach` runs before `onCreate`, so after recreation the saved bundle's values replace
        // those that `onAttach` read from the arguments.
        index = savedInstanceState?.getInt("index") ?: 0
        capturedImages = savedInstanceState?.getParcelableArrayList("images") ?: ArrayList()
        inGallery = savedInstanceState?.getBoolean("inGallery") ?: false
        if (savedInstanceState != null) {
            val properties: PhotoProperties = savedInstanceState.getParcelable(PROP)!!
            options = ImageOptions(properties, context!!)
            settings = savedInstanceState.getParcelable(CAM_SET)!!
            singleMode = settings.singleMode
            allowChangeCamera = settings.allowChangeCamera
            myCameraSelector = settings.myCamera
            flashMode = settings.myFlashMode
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.camera_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows flash and flip according to the settings before the camera is bound.
        setOptionButtons(true)
        super.onViewCreated(view, savedInstanceState)
        // Starts the camera at once if permissions are already granted, otherwise asks for them.
        requestPerm()
        // Passing true keeps the restored index instead of jumping to the last photo.
        if (inGallery) {
            toGallery(true)
        }
        model = ViewModelProvider(requireActivity()).get(MyViewModel::class.java)
        // Every emission of `toGal` opens the gallery at the newest photo; tying it to
        // `viewLifecycleOwner` stops delivery once the view is destroyed.
        model!!.toGal.observe(viewLifecycleOwner, { toGallery(false) })
        floating_button_take.setOnClickListener {
            // `takePhoto` only starts the capture; its result arrives later in the `ImageCapture`
            // callback on the main executor.
            CoroutineScope(Dispatchers.IO).launch {
                takePhoto()
            }
            progressBar.visibility = View.VISIBLE
            textView_counter.visibility = View.VISIBLE
            textView_counter.text = "Taking Photo"
        }

        btn_cancel.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            // The fragment does not close itself; whoever observes the model's end flag reacts to
            // it.
            model!!.setEnd(true)
        }

        btn_cameraFlip.setOnClickListener { changeCamera() }
        btn_flash.setOnClickListener { toggleFlash() }

        floating_button_add.setOnClickListener { backToCamera() }
        floating_button_delete.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            // On the main thread, so quick taps delete one after another from the same list.
            CoroutineScope(Dispatchers.Main).launch {
                deletePhoto()
            }
        }
        floating_button_accept.setOnClickListener {
            // One save per picker: a second tap would save the same photos again.
            it.isEnabled = false
            progressBar.visibility = View.VISIBLE
            textView_counter.visibility = View.VISIBLE
            CoroutineScope(Dispatchers.IO).launch {
                savePhoto()
            }
        }

        btn_left.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            // Clamped at 0; `setPhoto` then hides the left arrow when the first photo is reached.
            if (index > 0) {
                index--
            }
            setPhoto()
            btn_right.visibility = View.VISIBLE
        }

        btn_right.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            // Clamped at the last index; with 3 photos, index 2 stays 2 and `setPhoto` hides the
            // right arrow.
            if (index < capturedImages.lastIndex) {
                index++
            }
            setPhoto()
            btn_left.visibility = View.VISIBLE
        }

        // Cache files written here are removed again by `deletePhoto` and `savePhoto`.
        outputDirectory = context?.cacheDir!!

        cameraExecutor = Executors.newSingleThreadExecutor()

    }

    private fun startCamera() {
        // The selector is rebuilt from `myCameraSelector` on each call, so calling this after
        // `changeCamera` binds the other lens.
        val cameraSelector = CameraSelector.Builder().requireLensFacing(myCameraSelector.myCamera).build()

        context?.let { ProcessCameraProvider.getInstance(it) }?.run {
            // Runs on the main thread once the provider future completes, which is why it can
            // touch views directly.
            addListener({
                val cameraProvider = get()
                preview = Preview.Builder().build()
                imageCapture = ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                        .build()
                if (myCameraSelector != MyCamera.FRONT && !inGallery) {
                    btn_flash.visibility = View.VISIBLE
                } else {
                    btn_flash.visibility = View.GONE
                }
                try {
                    // Unbinding first means a rebind after a camera flip replaces the old preview
                    // and capture use cases instead of adding to them.
                    cameraProvider.unbindAll()
                    camera = cameraProvider.bindToLifecycle(
                            viewLifecycleOwner, cameraSelector, preview!!, imageCapture!!)
                    // The viewfinder's surface is attached only after the use cases are bound to
                    // the lifecycle.
                    preview?.setSurfaceProvider(
                            viewFinder.createSurfaceProvider())
                } catch (exc: Exception) {
                    // Binding failures are reported in a dialog instead of propagating out of the
                    // listener.
                    context?.let { it.showOkDialog("Start Camera Error", "$exc") }
                }
            }, ContextCompat.getMainExecutor(requireContext()))
        }
    }

    private suspend fun takePhoto() {
        imageCapture?.let { imageCapture ->

            val photoFile = File(
                    outputDirectory, "cachePhoto" + System.currentTimeMillis() + ".jpg")

            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
            // The flash mode is applied only to non-front cameras, matching the hidden flash
            // button for the front lens.
            if (myCameraSelector != MyCamera.FRONT) {
                imageCapture.flashMode = flashMode.flashMode
            }
            // Callbacks run on the main executor, so `onImageSaved` appends to `capturedImages` on
            // the same thread that the gallery code uses.
            imageCapture.takePicture(
                    outputOptions, ContextCompat.getMainExecutor(requireContext()), object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    progressBar.visibility = View.GONE
                    CoroutineScope(Dispatchers.Main).launch { context?.let { it.showOkDialog("Photo Capture Error", "$exc") } }
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // A file Uri, so `deletePhoto` and `savePhoto` can later recover the cache
                    // path through `.path`.
                    val savedUri = Uri.fromFile(photoFile)
                    capturedImages.add(savedUri)
                    // Triggers the `toGal` observer registered in `onViewCreated`, which calls
                    // `toGallery(false)`.
                    model!!.setToGal(true)
                }
            })
        }
    }

    /**
     * restored is true when restoring after recreation, so the saved index is kept.
     */
    private fun toGallery(restored: Boolean) {
        textView_counter.text = "Saving Photo"
        inGallery = true
        if (!restored)
            // With 3 captured photos the gallery opens at index 2, the newest.
            index = capturedImages.lastIndex
        setOkCancelButtons(true)
        setOptionButtons(false)
        setArrows(true)
        setPhoto()
    }

    private fun setOptionButtons(show: Boolean) {
        if (show) {
            // The front camera has no flash.
            btn_flash.visibility = if (myCameraSelector != MyCamera.FRONT) View.VISIBLE else View.GONE
            // The flip button follows `allowChangeCamera` from the settings.
            if (allowChangeCamera) {
                btn_cameraFlip.visibility = View.VISIBLE
            } else {
                btn_cameraFlip.visibility = View.GONE
            }
        } else {
            btn_flash.visibility = View.GONE
            btn_cameraFlip.visibility = View.GONE
        }
    }

    private fun setArrows(show: Boolean) {
        if (show) {
            // Only the left arrow is shown here because the gallery normally opens at the last
            // photo; `setPhoto` hides it again when the index is 0.
            if (capturedImages.size > 1)
                btn_left.visibility = View.VISIBLE
        } else {
            btn_left.visibility = View.GONE
            btn_right.visibility = View.GONE
        }
    }

    private fun setOkCancelButtons(show: Boolean) {
        if (show) {
            floating_button_accept.visibility = View.VISIBLE
            floating_button_delete.visibility = View.VISIBLE
            floating_button_add.visibility = View.VISIBLE
            floating_button_take.visibility = View.GONE
        } else {
            floating_button_accept.visibility = View.GONE
            floating_button_delete.visibility = View.GONE
            floating_button_add.visibility = View.GONE
            floating_button_take.visibility = View.VISIBLE
        }
        // In single mode the add button stays hidden, so the user can only accept, delete or
        // retake the one photo.
        if (singleMode)
            floating_button_add.visibility = View.GONE
    }

    private fun changeCamera() {
        // Any other lens value is left unchanged, yet the camera is still rebound.
        when (myCameraSelector) {
            MyCamera.BACK -> myCameraSelector = MyCamera.FRONT
            MyCamera.FRONT -> myCameraSelector = MyCamera.BACK
            else -> {
            }
        }
        startCamera()
    }

    private fun toggleFlash() {
        // Cycles AUTO to OFF to ON and back to AUTO; the new mode takes effect at the next
        // `takePhoto`.
        when (flashMode) {
            FlashMode.AUTO -> flashMode = FlashMode.OFF
            FlashMode.OFF -> flashMode = FlashMode.ON
            FlashMode.ON -> flashMode = FlashMode.AUTO
            else -> {

            }
        }
        btn_flash.setBackgroundResource(flashMode.iconRes)

    }

    private fun backToCamera() {
        // The camera is not rebound here; the preview bound earlier simply becomes visible again.
        inGallery = false
        imageViewPhoto.visibility = View.GONE
        viewFinder.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        setOkCancelButtons(false)
        setOptionButtons(true)
        setArrows(false)
    }

    private suspend fun savePhoto() {
        // Below API 28 the bitmap is read through `MediaStore`; from API 28 on, `ImageDecoder` is
        // used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            for (i in capturedImages.indices) {
                withContext(Dispatchers.Main) {
                    // The counter counts down: with 3 photos the model receives 3, 2, then 1,
                    // posted on the main thread.
                    model!!.setCounter(capturedImages.size - i)
                }
                val bp = MediaStore.Images.Media.getBitmap(activity?.contentResolver, capturedImages[i])
                // A null result means the picture was not saved, so nothing is added for it.
                val saved = options.savePicture(bp)
                if (saved != null) {
                    finishedImages.add(saved)
                }

                //deleting cached photo
                val path = capturedImages[i].path
                // The cache file is deleted whether or not saving succeeded.
                File(path!!).delete()
            }
        } else {
            for (i in capturedImages.indices) {

                withContext(Dispatchers.Main) {
                    model!!.setCounter(capturedImages.size - i)
                }
                var bitmap: Bitmap?
                val source =
                        activity?.contentResolver?.let { ImageDecoder.createSource(it, capturedImages[i]) }
                bitmap = if (source != null) ImageDecoder.decodeBitmap(source) else null
                if (bitmap != null) {
                    val saved = options.savePicture(bitmap)
                    if (saved != null)
                        finishedImages.add(saved)
                }

                //deleting cached photo
                val path = capturedImages[i].path
                File(path!!).delete()

            }
        }
        // Cleared only after every image has been processed; the collected `finishedImages` are
        // then posted on the main thread.
        capturedImages.clear()
        withContext(Dispatchers.Main) {
            model!!.addToFinishedImages(finishedImages)
        }
    }


    /**
     * Removes at the current index. setPhoto then clamps the index to the shorter list or returns
     * to the camera when empty. A quick second tap may find the list already empty.
     */
    private suspend fun deletePhoto() {
        // Returns quietly when a quick second tap finds no photo left at this index.
        val uri = capturedImages.getOrNull(index) ?: return
        capturedImages.removeAt(index)
        File(uri.path!!).delete()
        withContext(Dispatchers.Main) {
            setPhoto()
        }
    }

    private fun setPhoto() {
        // Clamps after a delete: removing the last of 3 photos at index 2 leaves `lastIndex` at 1,
        // so index becomes 1 and the right arrow hides.
        if (index > capturedImages.lastIndex)
            index = capturedImages.lastIndex
        if (index == capturedImages.lastIndex) {
            btn_right.visibility = View.GONE
        }
        if (index == 0) {
            btn_left.visibility = View.GONE
        }
        // With an empty list the clamp has set index to -1, so it is reset to 0 before returning
        // to the camera.
        if (capturedImages.size == 0) {
            index = 0
            progressBar.visibility = View.GONE
            backToCamera()
        } else {
            viewFinder.visibility = View.GONE
            imageViewPhoto.visibility = View.VISIBLE
            val listener: RequestListener<Drawable> = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    progressBar.visibility = View.GONE
                    textView_counter.visibility = View.VISIBLE
                    textView_counter.text = "Error"
                    context?.let { it.showOkDialog("Error", "$e") }
                    // Returning false lets Glide go on and display the placeholder error drawable.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    textView_counter.visibility = View.GONE
                    textView_counter.text = "0"
                    progressBar.visibility = View.GONE
                    return false
                }
            }
            // Both listener callbacks hide the progress bar that the navigation and delete
            // handlers showed.
            Glide.with(this)
                    .load(capturedImages[index])
                    .error(R.drawable.placeholder)
                    .addListener(listener)
                    .into(imageViewPhoto)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are the ones `onCreate` reads back when the fragment is recreated.
        outState.putParcelableArrayList("images", capturedImages)
        outState.putInt("index", index)
        outState.putBoolean("inGallery", inGallery)
        outState.putParcelable(PROP, properties)
        outState.putParcelable(CAM_SET, settings)
    }

    /**
     * `EasyPermissions` calls this method again when every permission requested under
     * `RC_CAMERA_STORAGE` has been granted.
     */
    @AfterPermissionGranted(RC_CAMERA_STORAGE)
    fun requestPerm() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(context!!, *perms)) {
            startCamera()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.req_perm), RC_CAMERA_STORAGE, *perms)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the app settings dialog; after an ordinary denial the
        // camera simply stays unbound.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity!!, perms)) {
            AppSettingsDialog.Builder(activity!!).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // A repeated start is tolerated because `startCamera` unbinds everything before binding
        // again.
        startCamera()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to `EasyPermissions`, which dispatches to the granted or denied
        // callbacks and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    companion object {
        /**
         * Stores both parcelables under `PROP` and `CAM_SET`, the same keys that `onAttach` reads
         * and `onSaveInstanceState` writes.
         */
        fun newInstance(photoProperties: PhotoProperties, cameraSettings: CameraSettings): CameraPickerFragment {
            val fragment = CameraPickerFragment()
            val bundle = Bundle()
            bundle.putParcelable(PROP, photoProperties)
            bundle.putParcelable(CAM_SET, cameraSettings)
            fragment.arguments = bundle
            return fragment
        }

        const val RC_CAMERA_STORAGE = 1001
        const val PROP = "prop"
        const val CAM_SET = "camSet"
    }
}
