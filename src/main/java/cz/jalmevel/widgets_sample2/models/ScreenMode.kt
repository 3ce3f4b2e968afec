/*
 * Parcelable named screen configuration; toolbar, fullscreen and bottomBar stay null unless given,
 * and id defaults to a random UUID.
 */
package cz.jalmevel.widgets_sample2.models

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import java.util.UUID

@Parcelize
data class ScreenMode(
    val name: String,
    val toolbar: Toolbar? = null,
    val fullscreen: Boolean? = null,
    val bottomBar: BottomBar? = null,
    val id: String = UUID.randomUUID().toString()
) : Parcelable
