/*
 * Checks the library's extension helpers under Robolectric with the xhdpi qualifier, so display
 * density is 2 and every dp or sp conversion in the expectations scales by that factor. helpers
 * covers list adding, colours, drawables, unit conversion, display metrics, keyboard hiding,
 * bitmap cropping and one network error in a single pass. The other two tests pin down rounding,
 * drawable defaults, and which exceptions count as a lost network.
 */
package cz.jalmevel.et_kutils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun helpers() {
        val list = mutableListOf("b")
        // Adding null leaves the list unchanged and returns null; the index overload inserts at
        // the front.
        assertNull(list.addNotNull(null))
        list.addNotNull(0, "a")
        assertEquals(listOf("a", "b"), list)

        // The alpha argument 50 acts as a percentage: 255 × 0.5 = 127.5, which ends up as 127.
        assertEquals(Color.argb(127, 0x3F, 0x51, 0xB5), ColorUtils.getColor(app, R.color.colorPrimary, 50))
        assertEquals(0xFF3F51B5.toInt(), R.color.colorPrimary.EtColorRes())
        assertEquals(Color.RED, "#FF0000".EtColorHex())
        val bg = app.getBackgroundDrawable(Color.RED, GradientDrawable.RECTANGLE, Color.BLUE, 1.5f)
        assertEquals(GradientDrawable.RECTANGLE, bg.shape)
        // A 1.5 stroke width at density 2 becomes 3 pixels.
        assertEquals(3, shadowOf(bg).strokeWidth)
        assertEquals(Color.BLUE, shadowOf(bg).strokeColor)
        val tv = TextView(app)
        DrawableUtils.setCompoundDrawables(tv, top = DrawableUtils.getRippleDrawable(Color.GRAY, bg))
        assertTrue(tv.compoundDrawablesRelative[1] is RippleDrawable)
        assertNotNull(DrawableUtils.getTintedDrawable(app, R.drawable.placeholder, R.color.colorAccent))

        assertEquals(20, 10.dp)
        // 10 px at density 2 is 5 dp; sp scales like dp here, giving 20 px for 10 sp.
        assertEquals(5, 10.pxToDp)
        assertEquals(20, 10.spToPx)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(activity.resources.displayMetrics.widthPixels, activity.displeyWidthPx)
        assertTrue(activity.displeyHeightPx > 0 && activity.statusBarHeight > 0)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown first so hideSoftKeyboard has something to hide; the result is
        // read from the input manager's shadow.
        imm.showSoftInput(activity.window.decorView, 0)
        activity.hideSoftKeyboard()
        assertFalse(shadowOf(imm).isSoftInputVisible)

        val round = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).getCroppedBitmap()
        // Cropping keeps the shorter side, so 30 by 20 gives 20 by 20.
        assertEquals(listOf(20, 20), listOf(round.width, round.height))
        assertTrue(UnknownHostException().isNetworkUnavailable)
    }

    @Test
    fun conversionAndColourRules() {
        // whole pixels round, fractions stay; px is the value itself
        assertEquals(2, 3.pxToDp)
        // Int 3 px is 1.5 dp, rounded to 2; the float overload keeps the 1.5.
        assertEquals(1.5f, 3f.pxToDp, 0f)
        assertEquals(3.0, 1.5.dp, 0.0)
        assertEquals(3.0, 1.5.pxToPx, 0.0)
        assertEquals(7, 7.px)
        assertEquals(0xFF3F51B5.toInt(), ColorUtils.getColor(app, R.color.colorPrimary))
        // a stroke needs both its colour and its width; the shape defaults to an oval
        val plain = app.getBackgroundDrawable(Color.RED, strokeColor = Color.BLUE, strokeWidth = null)
        // With strokeWidth null, no stroke is set even though strokeColor is given, and the
        // omitted shape falls back to OVAL.
        assertEquals(GradientDrawable.OVAL, plain.shape)
        assertEquals(0, shadowOf(plain).strokeWidth)
        assertEquals(Color.RED, shadowOf(plain).lastSetColor)
        val tall = Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888).getCroppedBitmap()
        // An 8 by 12 bitmap crops to 8 by 8, the shorter side again.
        assertEquals(listOf(8, 8), listOf(tall.width, tall.height))
    }

    @Test
    fun networkErrors() {
        // Unknown host, refused connection and timeout count as no network; a plain IOException or
        // an unrelated exception does not.
        assertTrue(ConnectException().isNetworkUnavailable && SocketTimeoutException().isNetworkUnavailable)
        assertFalse(IOException().isNetworkUnavailable || IllegalStateException().isNetworkUnavailable)
    }
}
