package cz.jalmevel.et_kutils.widgetBase.widgets

import android.graphics.Color
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.TextWidgetUtils
import cz.jalmevel.et_kutils.getETColor

/**
 * Dynamic widget which displays a text row. With forceHtml the text is rendered as HTML and its
 * links open through SafeURLSpan (onLinkClick first, else a Chrome tab in linkColor).
 */
open class TextWidgetWithChromeTab : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {
    override val viewLayoutId: Int = R.layout.widget_text_with_chrome_tab

    var text = ""
    @ColorRes
    var textColorRes: Int = R.color.black
    @ColorRes
    var backgroundColorRes: Int? = null
    /** Resolved colour of the links and of the Chrome tab toolbar */
    @ColorInt
    var linkColor: Int = Color.BLUE
    var fontRes: Int? = null
    var onLinkClick: ((String, Int) -> Boolean)? = null

    /** Without it the text is shown as plain text. */
    open var forceHtml: Boolean = false

    override fun bind(holder: DynamicViewHolder) {
        holder.itemView.apply {
            backgroundColorRes?.also {
                setBackgroundColor(getETColor(context, it))
            }
            findViewById<TextView>(R.id.textView).also { tv ->
                tv.setTextColor(getETColor(context, textColorRes))
                tv.setLinkTextColor(linkColor)
                fontRes?.also { tv.typeface = ResourcesCompat.getFont(context, it) }
                if (forceHtml) {
                    TextWidgetUtils.linkifyTextViewEmails(tv, text, linkColor, onLinkClick)
                } else {
                    tv.text = text
                }
            }
        }
    }
}
