/*
 * Describes how a captured photo is saved: name, location, resolution, compression format and
 * quality, with consistency rules applied once in init so the Parcelable value stays normalized.
 */
package cz.jalmevel.et_kutils.cameraPicker

import android.graphics.Bitmap
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhotoProperties(
    val name: String,
    val location: Location,
    val photoResolution: PhotoResolution,
    val format: Bitmap.CompressFormat,
    val quality: Int = 100,
    var maxHeight: Int? = photoResolution.height,
    var maxWidth: Int? = photoResolution.width,
    var customPath: String? = null
) : Parcelable {
    init {
        // Quality must lie in 1..100; 0, negatives or anything above 100 throw during
        // construction.
        if (quality > 100 || quality <= 0)
            throw Exception("Kvalita mimo rozsah (1-100)")
        // Custom path and dimensions are only kept for the CUSTOM options
        if (location != Location.CUSTOM)
            customPath = null
        // Any non-CUSTOM resolution overwrites the maxHeight and maxWidth passed in with the
        // preset's own dimensions.
        if (photoResolution != PhotoResolution.CUSTOM) {
            maxHeight = photoResolution.height
            maxWidth = photoResolution.width
        }
    }
}
