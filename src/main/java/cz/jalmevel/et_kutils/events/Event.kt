/*
 * A serializable data class holds the fields of an event being entered, and isAllSet checks
 * whether the required ones are filled.
 */
package cz.jalmevel.et_kutils.events

import cz.jalmevel.et_kutils.ValidatorUtil
import java.io.Serializable
import java.util.Date
import java.util.UUID

data class Event(
    var title: String? = null,
    var desc: String = "",
    var lat: Double? = null,
    var lng: Double? = null,
    var category: String? = null,
    var imagePaths: ArrayList<String> = arrayListOf(), var thumbnailPaths: ArrayList<String> = arrayListOf(),
    var id: String = UUID.randomUUID().toString(),
    var phone: String? = null,
    var email: String? = null,
    var url: String? = null,
    var place: String? = null,
    var placeNote: String? = null,
    var hour: String? = null,
    var dateFrom: Date? = null,
    var dateTo: Date? = null,
) : Serializable {
    /**
     * True only with a non-blank title and description, both coordinates, a category, at least one
     * image, a valid email and both dates; phone, url, place, placeNote, hour and thumbnails are
     * optional.
     */
    fun isAllSet() =  !title.isNullOrBlank() && !desc.isBlank() && lat != null && lng != null && category != null && !imagePaths.isNullOrEmpty() && email!=null && ValidatorUtil.isEmailValid(email!!) && dateFrom!=null && dateTo!=null
}
