/*
 * Tests the hashing extensions and HashUtils against known digests, normalize and notBlank, and
 * two linkify helpers on the same html. StringUtils links the html anchors and plain web addresses
 * and opens web links in a custom tab tinted with the given color; TextWidgetUtils links only the
 * anchors and lets a callback take over the click. Tabs opened from a view are read from the
 * application's shadow.
 */
package cz.jalmevel.et_kutils

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.NoSuchAlgorithmException

@RunWith(RobolectricTestRunner::class)
class StringUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val html = "See <a href=\"https://example.com/a\">docs</a> or www.plain.org"
    private val color = 0xFF112233.toInt()

    /**
     * Sorted by start position so the list follows the order in the text.
     */
    private fun spans(text: CharSequence) =
        (text as Spanned).run { getSpans(0, length, URLSpan::class.java).sortedBy { getSpanStart(it) } }

    private fun nextTab(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun hashesStringsAndLinks() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5())
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", "abc".sha1())
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "abc".sha256())
        assertEquals("abc".sha512(), HashUtils.sha512("abc"))
        // Diacritics and spaces are removed: "Čaj 1" becomes "Caj1".
        assertEquals("Caj1", "Čaj 1".normalize())
        // A string of only whitespace gives null.
        assertNull("  ".notBlank())
        assertEquals("a", "a".notBlank())

        val tv = TextView(app)
        StringUtils.linkifyTextViewEmails(tv, html, color)
        // LinkMovementMethod is what makes the spans react to taps.
        assertTrue(tv.movementMethod is LinkMovementMethod)
        // Exactly one SafeURLSpan, on the anchor text "docs".
        val link = spans(tv.text).filterIsInstance<SafeURLSpan>().single()
        assertEquals("docs", tv.text.subSequence((tv.text as Spanned).getSpanStart(link), (tv.text as Spanned).getSpanEnd(link)).toString())
        // The click opens a custom tab tinted with the color passed to the linkify call.
        link.onClick(tv)
        val tab = nextTab()!!
        assertEquals("https://example.com/a", tab.dataString)
        assertEquals(color, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))

        // a link that is no web address opens as a plain URLSpan opens it, not in a tab
        val inActivity = TextView(Robolectric.buildActivity(Activity::class.java).setup().get())
        StringUtils.linkifyTextViewEmails(inActivity, "Write <a href=\"mailto:team@example.com\">us</a>", color)
        // The mailto link opens with ACTION_VIEW and carries no toolbar color.
        spans(inActivity.text).single().onClick(inActivity)
        val mail = nextTab()!!
        assertEquals(Intent.ACTION_VIEW to "mailto:team@example.com", mail.action to mail.dataString)
        assertFalse(mail.hasExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR))
    }

    @Test
    fun hashRules() {
        // UTF-8 bytes, two hex digits a byte
        assertEquals("391a0d2c0a189b82e65a7f618a3a74be", "Čaj".md5())
        // 512 bits = 64 bytes = 128 hex digits, even for empty input.
        assertEquals(128, HashUtils.sha512("").length)
        // An unknown algorithm name throws instead of returning a value.
        assertThrows(NoSuchAlgorithmException::class.java) { HashUtils.hashString("SHA-999", "abc") }
    }

    @Test
    fun linkifyRules() {
        // StringUtils also links plain-text urls; the html link becomes the only span on its text
        val all = spans(StringUtils.linkifyHtml(html, Linkify.WEB_URLS, color))
        // The plain www address becomes an http link after the anchor's link.
        assertEquals(listOf("https://example.com/a", "http://www.plain.org"), all.map { it.url })
        // The anchor's span is a SafeURLSpan carrying the color.
        assertEquals(color, (all[0] as SafeURLSpan).color)

        // TextWidgetUtils links only the html's links; fnc may take over the click
        val handled = mutableListOf<String>()
        var take = true
        val tv = TextView(app)
        // The callback's return value decides the click: true means handled and no tab opens.
        TextWidgetUtils.linkifyTextViewEmails(tv, html, color) { url, c -> handled += "$url $c"; take }
        val only = spans(tv.text).single() as SafeURLSpan
        only.onClick(tv)
        assertEquals(listOf("https://example.com/a $color"), handled)
        // fnc returned true, so no tab was started.
        assertNull(nextTab())
        take = false
        only.onClick(tv)
        // With false, the click falls through to opening the tab.
        assertEquals("https://example.com/a", nextTab()!!.dataString)
    }
}
