/*
 * Turns HTML into text whose links are all SafeURLSpan, each given the toolbar color and the
 * optional fnc. It then puts that text in a TextView and makes the links tappable.
 */
package cz.jalmevel.et_kutils

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import cz.jalmevel.et_kutils.html.HtmlExtended

class TextWidgetUtils {
    companion object {

        fun linkifyHtml(html: String, linkifyMask: Int, toolbarColor: Int, fnc: ((url: String, color: Int) -> Boolean)? = null): Spannable {
            val text = SpannableStringBuilder(HtmlExtended.fromHtml(html))
            val currentSpans = text.getSpans(0, text.length, URLSpan::class.java)
            val buffer = SpannableString(text)

            // buffer holds the same span objects as text. Each HTML URLSpan can therefore be
            // removed from buffer while its range is still read from text.
            for (span in currentSpans) {
                val end = text.getSpanEnd(span)
                val start = text.getSpanStart(span)
                buffer.removeSpan(span); //remove default URLSpan

                val newSpan = SafeURLSpan(span.url, toolbarColor, fnc)

                buffer.setSpan(newSpan, start, end, 0)
            }

            return buffer
        }

        fun linkifyTextViewEmails(tv: TextView, text: String, toolbarColor: Int, fnc: ((url: String, color: Int) -> Boolean)? = null) {
            tv.text = linkifyHtml(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES, toolbarColor, fnc)
            tv.linksClickable = true
            // Without LinkMovementMethod the TextView does not pass taps to the link spans.
            tv.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
