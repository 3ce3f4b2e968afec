/*
 * Parcelable bottom bar entry pairing a label and picture resource with a NavigateTo value.
 */
package cz.jalmevel.widgets_sample2.models

import android.os.Parcelable

import cz.jalmevel.widgets_sample2.NavigateTo

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BottomBarItem(
    val name: String,
    val pictureRes: Int,
    val navigateTo: NavigateTo
) : Parcelable
