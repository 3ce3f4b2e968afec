package cz.jalmevel.et_kutils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.kbeanie.multipicker.api.CameraImagePicker
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.Picker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback

/**
 * multipicker's gallery and camera pickers, started from [fragment]. The host fragment forwards
 * its onActivityResult and saved state here; the chosen image goes to [callback].
 */
class EternalPickerHelper(val fragment: Fragment, val callback: ImagePickerCallback) {

    private var galleryPicker: ImagePicker? = null
    private var cameraPicker: CameraImagePicker? = null

    // Where the camera writes its photo; saved so the result can still be read after recreation.
    private var cameraOutputPath: String? = null

    fun setupGalleryPicker() {
        galleryPicker = ImagePicker(fragment).apply { setImagePickerCallback(callback) }
    }

    fun pickGallery() {
        galleryPicker?.pickImage()
    }

    fun setupCameraPicker() {
        cameraPicker = CameraImagePicker(fragment).apply { setImagePickerCallback(callback) }
    }

    fun pickCamera() {
        cameraOutputPath = cameraPicker?.pickImage()
    }

    /**
     * A picker lost with the fragment is built again; the camera one gets back its output path.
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
