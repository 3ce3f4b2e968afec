/*
 * Parcelable settings that CameraActivity reads from its intent or saved state; defaults are
 * MyCamera.BACK, FlashMode.AUTO and both flags true.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CameraSettings(
    val myCamera: MyCamera = MyCamera.BACK,
    val myFlashMode: FlashMode = FlashMode.AUTO,
    val singleMode: Boolean = true,
    val allowChangeCamera: Boolean = true
) : Parcelable
