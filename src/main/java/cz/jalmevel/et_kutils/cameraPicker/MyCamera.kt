package cz.jalmevel.et_kutils.cameraPicker

import androidx.camera.core.CameraSelector

/**
 * Camera the picker opens; myCamera is its CameraX lens facing.
 */
enum class MyCamera(val myCamera: Int) {
    BACK(CameraSelector.LENS_FACING_BACK),
    FRONT(CameraSelector.LENS_FACING_FRONT)
}
