/*
 * Parcelable bottom bar: items, colours defaulting to appContext resources, height defaulting to 0
 * pixels, and a random UUID string id.
 */
package cz.jalmevel.widgets_sample2.models

import android.os.Parcelable

import cz.jalmevel.widgets_sample2.appContext
import cz.jalmevel.widgets_sample2.R

import kotlinx.android.parcel.Parcelize

import java.util.UUID

@Parcelize
data class BottomBar(
    val items: List<BottomBarItem>,
    val backgroundColor: Int = appContext.resources.getColor(R.color.colorAccent),
    val textColor: Int = appContext.resources.getColor(R.color.black),
    val heightPx: Int = 0,
    val id: String = UUID.randomUUID().toString()
) : Parcelable
