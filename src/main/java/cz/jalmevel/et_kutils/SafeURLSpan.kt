package cz.jalmevel.et_kutils

import android.text.style.URLSpan
import android.view.View

/**
 * A link that opens in a Chrome custom tab with the given toolbar colour, unless fnc handles the
 * url and returns true.
 */
class SafeURLSpan(url: String, val color: Int, val fnc: ((url: String, color: Int) -> Boolean)? = null) : URLSpan(url) {
    override fun onClick(widget: View) {
        if (fnc?.invoke(url, color) == true) return
        ChromeTabUtils.launch(url, color, widget.context)
    }
}
