/*
 * Non-parcelable bottom sheet entry; id defaults to a fresh random UUID string.
 */
package cz.jalmevel.widgets_sample2.models

import cz.jalmevel.widgets_sample2.BottomSheetItemType

import java.util.UUID

data class BottomSheetItem (
    val name: String,
    val type: BottomSheetItemType,
    val pictureRes: Int,
    val id: String = UUID.randomUUID().toString()
)
