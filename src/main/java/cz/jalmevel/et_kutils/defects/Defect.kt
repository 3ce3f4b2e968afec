/*
 * Mutable, serializable record of a reported defect with location, category, image paths and
 * comments, plus a check that it is ready to submit.
 */
package cz.jalmevel.et_kutils.defects

import java.io.Serializable
import java.util.UUID

/**
 * Each new instance gets a fresh random UUID id unless one is passed; copy() keeps the existing
 * id.
 */
data class Defect(
    var title: String? = null,
    var desc: String = "",
    var subtitle: String = "",
    var address: String? = null,
    var email: String? = null,
    var lat: Double? = null,
    var lng: Double? = null,
    var time: String? = null,
    var mapId: String? = null,
    var category: String? = null,
    var imagePath: String? = null,
    var thumbnailPath: String? = null,
    var editable: Boolean = true,
    var comments: MutableList<Comment>? = null,
    var id: String = UUID.randomUUID().toString()
) : Serializable {

    // True when all fields required for submitting the defect are filled in
    fun isAllSet(): Boolean {
        // A blank title counts as missing; desc, subtitle, address, email, mapId and thumbnail are
        // not checked.
        if (title.isNullOrBlank() || lat == null || lng == null || time == null || category == null || imagePath == null)
            return false
        return true
    }

}
