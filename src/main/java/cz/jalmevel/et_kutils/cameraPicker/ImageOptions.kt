package cz.jalmevel.et_kutils.cameraPicker

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import cz.jalmevel.et_kutils.showOkDialog

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Serves as a class for properties of final image
 *
 * @property maxWidth maximum width of photo
 * @property maxHeight maximum height of photo
 * @property quality quality (if is compression format lossless, this won't work)
 * @property fileName final name of the photo file
 * @property format which format will be photo saved as
 * @property location where will the photo be saved
 * @property path directory the photo is saved to, resolved from the location
 *
 * @param photoProperties object with all properties for image
 * @param myContext context needed for saving the photo
 */
class ImageOptions(
    photoProperties: PhotoProperties,
    val myContext: Context

) {

    var maxWidth: Int
    var maxHeight: Int
    var quality: Int
    private val fileName: String
    private val format: Bitmap.CompressFormat
    private val location: Location
    var path: String? = null

    init {
        // Construction throws when a required size is missing.
        maxHeight = photoProperties.maxHeight ?: throw Exception("Nezadaná výška!")
        maxWidth = photoProperties.maxWidth ?: throw Exception("Nezadaná šířka!")
        quality = photoProperties.quality
        fileName = photoProperties.name
        format = photoProperties.format
        location = photoProperties.location
        // CUSTOM gets no path from Location, so a custom path is required and its absence throws
        // here.
        if (location != Location.CUSTOM) {
            path = location.getPath(myContext)
        } else {
            path = photoProperties.customPath ?: throw Exception("Nezadaná cesta!")
        }
    }

    /**
     * Used for saving the photo.
     *
     * @param bitmap final bitmap of the photo
     * @return return uri of the photo
     */
    fun savePicture(bitmap: Bitmap): Uri? {
        var uri: Uri? = null
        // The extension is the upper-case enum name with a leading dot, such as ".PNG".
        val extension = when (format) {
            Bitmap.CompressFormat.JPEG -> "." + Bitmap.CompressFormat.JPEG.name
            Bitmap.CompressFormat.PNG -> "." + Bitmap.CompressFormat.PNG.name
            Bitmap.CompressFormat.WEBP -> "." + Bitmap.CompressFormat.WEBP.name
            else -> ".WEBP"
        }
        //name of the file with extension
        val finalFileName = fileName + System.currentTimeMillis() + extension
        //needed for saving a file to the phone
        var fos: OutputStream? = null
        //some of the location might need a different way to save the photo
        when (location) {
            Location.CASH -> {
                val image = File(path, finalFileName)
                fos = FileOutputStream(image)
                uri = Uri.fromFile(image)
            }
            Location.EXTERNAL -> {
                // From Android Q on, path holds a MediaStore relative path rather than a
                // directory, so the image is inserted through the content resolver instead of
                // written as a File.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, finalFileName)
                        put(MediaStore.MediaColumns.RELATIVE_PATH, path)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/" + extension.substring(1).lowercase())
                    }
                    val insertedUri = myContext.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                    // If the insert fails, fos and uri stay null, so the method returns null.
                    if (insertedUri != null) {
                        fos = myContext.contentResolver.openOutputStream(insertedUri)
                        uri = insertedUri
                    }
                } else {
                    val image = File(path, finalFileName)
                    fos = FileOutputStream(image)
                    uri = Uri.fromFile(image)
                }
            }
            Location.INTERNAL -> {
                val image = File(path, finalFileName)
                fos = FileOutputStream(image)
                uri = Uri.fromFile(image)
            }
            Location.CUSTOM -> {
                val image = File(path, finalFileName)
                fos = FileOutputStream(image)
                uri = Uri.fromFile(image)
            }
        }

        // Any failure in resizing, compressing or closing is shown in a dialog posted to the main
        // thread, and no uri is returned for the broken file.
        try {
            fos!!.use {
                val resizedBitmap = resizeBitmap(bitmap)
                //compress with all options given
                resizedBitmap?.compress(format, quality, it)
            }
        } catch (e: Exception) {
            uri = null
            CoroutineScope(Dispatchers.Main).launch {
                myContext.showOkDialog("Error", e.toString())
            }
        }
        return uri
    }

    /**
     * Will resize bitmap to be a maximum of width and height that should be set
     *
     * @param bitmap bitmap to resize
     * @return resized picture
     */
    fun resizeBitmap(bitmap: Bitmap): Bitmap {
        val myHeight = bitmap.height
        val myWidth = bitmap.width
        //returns an unscaled copy if both dimensions already fit, so the bitmap is never stretched
        if (myHeight <= maxHeight && myWidth <= maxWidth) {
            return Bitmap.createScaledBitmap(bitmap, myWidth, myHeight, false)
        }
        val newHeight: Float
        val newWidth: Float
        // x : y = maxWidth : maxHeigth
        if (myHeight * maxWidth > myWidth * maxHeight) {
            val ratio = myHeight.toFloat() / myWidth.toFloat()
            newHeight = maxHeight.toFloat()
            newWidth = newHeight / ratio
        } else {
            val ratio = myWidth.toFloat() / myHeight.toFloat()
            newWidth = maxWidth.toFloat()
            newHeight = newWidth / ratio
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth.roundToInt(), newHeight.roundToInt(), false)
    }
}
