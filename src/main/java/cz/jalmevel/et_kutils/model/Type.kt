package cz.jalmevel.et_kutils.model

import com.squareup.moshi.Json

/**
 * Element types as the survey JSON writes them.
 */
enum class Type {
    @Json(name = "radiogroup") RADIO_GROUP,
    @Json(name = "checkbox") CHECKBOX,
    @Json(name = "text") TEXT,
    @Json(name = "rating") RATING
}
