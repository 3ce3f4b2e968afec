/*
 * Holds string helpers. One strips text down to letters, digits and underscores. Others turn HTML
 * into clickable text and also link bare web and email addresses.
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
import java.text.Normalizer

class StringUtils {
    companion object {
        /**
         * NFD splits an accented letter into its base letter and a combining mark. The default
         * pattern then deletes the mark, along with spaces and punctuation, so "café au lait"
         * becomes "cafeaulait".
         */
        fun normalize(value: String, pattern: String = "[^a-zA-Z0-9_]"): String {
            val nrml = Normalizer.normalize(value, Normalizer.Form.NFD)
            val re = pattern.toRegex()

            return nrml.replace(re, "")
        }

        fun linkifyHtml(html: String, linkifyMask: Int, toolbarColor: Int): Spannable {
            val text = SpannableStringBuilder(HtmlExtended.fromHtml(html))
            val currentSpans = text.getSpans(0, text.length, URLSpan::class.java)
            val buffer = SpannableString(text)
            // With a nonzero mask, Linkify first clears existing URLSpans. The spans saved from
            // the HTML are therefore put back below, as SafeURLSpan over the same ranges.
            Linkify.addLinks(buffer, linkifyMask)

            for (span in currentSpans) {
                val end = text.getSpanEnd(span)
                val start = text.getSpanStart(span)
                val newSpan = SafeURLSpan(span.url, toolbarColor)
                buffer.setSpan(newSpan, start, end, 0)
            }

            return buffer
        }

        fun linkifyTextViewEmails(tv: TextView, text: String, toolbarColor: Int) {
            tv.setText(linkifyHtml(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES, toolbarColor))
            tv.setLinksClickable(true)
            tv.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }
}

fun String.normalize(): String {
    return StringUtils.normalize(this)
}

/**
 * Null, empty and whitespace-only strings all map to null, so callers can fall back with the ?:
 * operator.
 */
fun String?.notBlank(): String? {
    return if (this.isNullOrBlank()) {
        null
    } else {
        this
    }
}
