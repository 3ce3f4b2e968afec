/*
 * Lets the user pick gallery images and stores copies through ImageOptions. start calls
 * checkPermission, which opens an ACTION_PICK chooser at once when storage permissions are held,
 * or requests them through EasyPermissions; once granted, @AfterPermissionGranted runs
 * checkPermission again. The host activity must forward permission results to
 * onRequestPermissionsResult, and pass the pick result that arrives under GALLERY_PICKER_CODE to
 * saveData, which decodes each URI to a bitmap, saves it and returns the saved URIs.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.util.ArrayList

const val GALLERY_PICKER_CODE = 1678

class GalleryPicker constructor(val myActivity: Activity, val myContext: Context, photoProperties: PhotoProperties, val singleMode: Boolean) :
    EasyPermissions.PermissionCallbacks {

    private val title: String = "Select picture(s) from gallery."

    /**
     * Built once from photoProperties; every decoded bitmap is saved through it.
     */
    private val options: ImageOptions = ImageOptions(photoProperties, myContext)

    fun start() {
        checkPermission()
    }

    companion object {
        /**
         * Shared by the permission request and the annotation, so the annotated method only reruns
         * for this request.
         */
        const val RC_STORAGE = 9999
    }

    @AfterPermissionGranted(RC_STORAGE)
    fun checkPermission() {
        val perms =
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        // Both permissions must be held; if either is missing, both are requested.
        if (EasyPermissions.hasPermissions(myContext, *perms)) {
            pickImageFromGallery()
        } else {
            EasyPermissions.requestPermissions(
                myActivity,
                "Allow Perms?",
                RC_STORAGE,
                *perms
            )
        }
    }

    private fun pickImageFromGallery() {
        val intent = Intent()
        intent.type = "image/*" //or "*/*" to all extension
        if (singleMode) {
            intent.putExtra(Intent.EXTRA_STREAM, true)
        } else {
            // Only the multiple-selection path sets EXTRA_ALLOW_MULTIPLE, so only then can the
            // picker return several items in clipData.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        intent.action = Intent.ACTION_PICK
        // The pick result goes to the activity's onActivityResult, not to this class.
        myActivity.startActivityForResult(
            Intent.createChooser(intent, title),
                GALLERY_PICKER_CODE
        )
    }

    /**
     * Collects URIs from clipData, then appends uri. For example, two clip items plus a uri give
     * three decodes; if savePicture returns null for one, two URIs come back. Both arguments null
     * yields an empty list, and decoder exceptions reach the caller.
     */
    fun saveData(data: Intent? = null, uri: Uri? = null): ArrayList<Uri> {
        val listOfUri: ArrayList<Uri> = arrayListOf()
        val pickedUris: ArrayList<Uri> = arrayListOf()

        if (data != null) {
            // Absent clipData counts as zero items.
            for (i in 0 until (data.clipData?.itemCount ?: 0)) {
                data.clipData?.getItemAt(i)?.uri?.let { itemUri ->
                    pickedUris.add(itemUri)
                }

            }
        }
        if (uri != null) {
            pickedUris.add(uri)
        }
        for (i in pickedUris.indices) {
            val bitmap: Bitmap?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(myActivity.contentResolver, pickedUris[i])
                bitmap = ImageDecoder.decodeBitmap(source)
            } else {
                bitmap =
                    MediaStore.Images.Media.getBitmap(
                        myActivity.contentResolver,
                        pickedUris[i]
                    )
            }
            // A null bitmap or null saved URI is skipped, so the result can be shorter than the
            // input.
            if (bitmap != null) {
                val savedUri = options.savePicture(bitmap)
                if (savedUri != null) {
                    listOfUri.add(savedUri)
                }
            }
        }

        return listOfUri
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when {
            // Only a permanent denial opens the app settings dialog; an ordinary denial does
            // nothing.
            EasyPermissions.somePermissionPermanentlyDenied(myActivity, perms) -> {
                AppSettingsDialog.Builder(myActivity).build()
                    .show()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // EasyPermissions dispatches to the callbacks above and, when all are granted, to the
        // annotated checkPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
