package cz.jalmevel.et_kutils

import android.app.Activity

// ---------------------- pixels (value is returned unchanged) -----------------

val Int.px
    get() = this

/**
 * Identity conversion, so sizes given in pixels read the same way as dp ones at call sites.
 */
val Float.px
    get() = this

val Double.px
    get() = this


// ---------------------- dp into pixels (only display resolution) -----------------

val Int.dp
    get() = DisplayUtils.dpToPx(this)

val Float.dp
    get() = DisplayUtils.dpToPx(this)

val Double.dp
    get() = DisplayUtils.dpToPx(this)

/**
 * Same as dp, for call sites that prefer the explicit name.
 */
val Int.dpToPx
    get() = DisplayUtils.dpToPx(this)

val Float.dpToPx
    get() = DisplayUtils.dpToPx(this)

val Double.dpToPx
    get() = DisplayUtils.dpToPx(this)

// ----------------------------------------- pixels to dp (only display resolution) ----------------------------

val Int.pxToDp
    get() = DisplayUtils.pxToDp(this)

val Float.pxToDp
    get() = DisplayUtils.pxToDp(this)

val Double.pxToDp
    get() = DisplayUtils.pxToDp(this)

// ----------------------------------------- sp to pixels (only display resolution) ----------------------------

val Int.spToPx
    get() = DisplayUtils.spToPx(this)

val Float.spToPx
    get() = DisplayUtils.spToPx(this)

/**
 * Despite the name, this converts sp to pixels, exactly like spToPx.
 */
val Double.pxToPx
    get() = DisplayUtils.spToPx(this)

// ----------------------------------------- display informations ----------------------------

val Activity.displeyWidthPx: Int
    get() = DisplayUtils.getDisplayWidthPx(this)

/**
 * Computed on every access, with no caching.
 */
val Activity.displeyHeightPx: Int
    get() = DisplayUtils.getDisplayHeightPx(this)

val Activity.statusBarHeight: Int
    get() = DisplayUtils.getStatusBarHeight(this)

// ----------------------------------------- keyboard ---------------------------------------

fun Activity.hideSoftKeyboard() = DisplayUtils.hideSoftKeyboard(this)
