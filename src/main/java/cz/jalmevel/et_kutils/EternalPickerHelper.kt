package cz.jalmevel.et_kutils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.kbeanie.multipicker.api.Picker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.exceptions.PickerException
import com.kbeanie.multipicker.core.ImagePickerImpl

/**
 * Gallery and camera picking for a fragment. The host fragment forwards its onActivityResult and
 * saved state here; the chosen image goes to [callback].
 */
class EternalPickerHelper(val fragment: Fragment, val callback: ImagePickerCallback) {

    private var galleryPicker: FragmentImagePicker? = null
    private var cameraPicker: FragmentImagePicker? = null

    // Where the camera writes its photo; saved so the result can still be read after process death.
    private var cameraOutputPath: String? = null

    fun setupGalleryPicker() {
        galleryPicker = FragmentImagePicker(fragment, Picker.PICK_IMAGE_DEVICE).apply {
            setImagePickerCallback(callback)
        }
    }

    fun pickGallery() {
        galleryPicker?.pickImage()
    }

    fun setupCameraPicker() {
        cameraPicker = FragmentImagePicker(fragment, Picker.PICK_IMAGE_CAMERA).apply {
            setImagePickerCallback(callback)
        }
    }

    fun pickCamera() {
        cameraOutputPath = cameraPicker?.pickImage()
    }

    /**
     * A picker lost with the process is built again; the camera one gets back its output path.
     */
    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            Picker.PICK_IMAGE_DEVICE -> {
                if (galleryPicker == null) setupGalleryPicker()
                galleryPicker?.submit(data)
            }
            Picker.PICK_IMAGE_CAMERA -> {
                if (cameraPicker == null) {
                    setupCameraPicker()
                    cameraPicker?.reinitialize(cameraOutputPath)
                }
                cameraPicker?.submit(data)
            }
        }
    }

    fun saveInstanceState(outState: Bundle) {
        outState.putString(KEY_CAMERA_OUTPUT_PATH, cameraOutputPath)
    }

    fun loadInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.getString(KEY_CAMERA_OUTPUT_PATH)?.let { cameraOutputPath = it }
    }

    companion object {
        private const val KEY_CAMERA_OUTPUT_PATH = "EternalPickerHelper.cameraOutputPath"
    }
}

/**
 * multipicker's image picker on the fragment's activity. multipicker knows only the support
 * library's Fragment, so the intent is started from the AndroidX fragment here, which brings the
 * result back to that fragment's onActivityResult.
 */
private class FragmentImagePicker(private val hostFragment: Fragment, pickerType: Int) :
    ImagePickerImpl(hostFragment.requireActivity(), pickerType) {

    override fun pickInternal(intent: Intent, requestCode: Int) {
        hostFragment.startActivityForResult(intent, requestCode)
    }

    /**
     * Starts the pick; for the camera it returns the path the photo is written to.
     */
    fun pickImage(): String? = try {
        pick()
    } catch (e: PickerException) {
        callback?.onError(e.message)
        null
    }
}
