/*
 * Converts an HTML string to styled text using legacy-mode parsing.
 */
package cz.jalmevel.et_kutils.html

import android.text.Html
import android.text.Spanned

object HtmlExtended {
    fun fromHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}
