/*
 * Process-wide mutable rendering settings: optional fonts, colour resource ids, and sizes passed
 * through getDp. Because this is a singleton, changing a field changes what every later reader
 * sees.
 */
package cz.jalmevel.et_kutils.html.utils

import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.getDp

object BlockConfig {
    var headerFont: Int? = null
    var listBulletFont: Int? = null
    var regularFont: Int? = null

    var backgroundColor: Int = R.color.transparent
    var textColor: Int = R.color.black
    var headerColor: Int = R.color.black
    var linkColor: Int = R.color.colorAccent
    var separatorColor: Int? = R.color.colorAccent

    var lineSpacing: Float? = 1f
    var horizontalMarginPx: Int = getDp(16)
    var paragraphMarginPx: Int = getDp(6)
    var topMarginPx: Int = getDp(16)
    var listLeftMarginPx: Int = getDp(32)
    var spacePx: Int = getDp(16)
    var tableCellSpacingPx: Int = getDp(2)
    var separatorSizePx: Float = getDp(0.5f)

    var listBulletFontSize: Int = getDp(18)
    var regularFontSize: Int = getDp(14)

    /**
     * A level of 1 gives 26 and a level of 6 gives 16. A level of 14 or higher gives zero or less.
     * Unlike the other sizes, this value is not passed through getDp.
     */
    fun headerFontSize(size: Int): Int {
        return 28 - size * 2
    }
}
