package cz.jalmevel.et_kutils.html.utils

import android.view.View
import cz.jalmevel.et_kutils.ChromeTabUtils
import cz.jalmevel.et_kutils.etColor

/**
 * Opens the image's link in a Chrome tab with the link colour as its toolbar colour.
 */
class ImageClickListener(val url: String) : View.OnClickListener {
    override fun onClick(v: View) {
        ChromeTabUtils.launch(url, etColor(BlockConfig.linkColor), v.context)
    }
}
