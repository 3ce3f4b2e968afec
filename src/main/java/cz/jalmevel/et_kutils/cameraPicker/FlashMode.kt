package cz.jalmevel.et_kutils.cameraPicker

import androidx.annotation.DrawableRes
import androidx.camera.core.ImageCapture
import cz.jalmevel.et_kutils.R

/**
 * Flash of the back camera; flashMode is the CameraX value, iconRes the flash button's icon.
 */
enum class FlashMode(val flashMode: Int, @DrawableRes val iconRes: Int) {
    AUTO(ImageCapture.FLASH_MODE_AUTO, R.drawable.ic_flash_auto),
    OFF(ImageCapture.FLASH_MODE_OFF, R.drawable.ic_flash_off),
    ON(ImageCapture.FLASH_MODE_ON, R.drawable.ic_flash_on)
}
