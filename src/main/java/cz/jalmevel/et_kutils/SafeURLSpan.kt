package cz.jalmevel.et_kutils

import android.net.Uri
import android.text.style.URLSpan
import android.view.View

/**
 * A web link that opens in a Chrome custom tab with the given toolbar colour, unless fnc handles
 * the url and returns true. Other links (mailto:, tel:) open as a plain URLSpan opens them.
 */
class SafeURLSpan(url: String, val color: Int, val fnc: ((url: String, color: Int) -> Boolean)? = null) : URLSpan(url) {
    override fun onClick(widget: View) {
        if (fnc?.invoke(url, color) == true) return
        if (Uri.parse(url).scheme?.startsWith("http") == false) super.onClick(widget)
        else ChromeTabUtils.launch(url, color, widget.context)
    }
}
