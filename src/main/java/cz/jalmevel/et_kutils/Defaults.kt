package cz.jalmevel.et_kutils

import androidx.annotation.ColorRes

/**
 * What a MyDynamicWidget row gets when it sets no background or padding of its own; an app may
 * change these before its lists are shown.
 */
object Defaults {
    @ColorRes
    var backgroundColor: Int = R.color.transparent

    var paddingLeft: Int = getDp(16)
    var paddingTop: Int = getDp(8)
    var paddingBottom: Int = getDp(8)
}
