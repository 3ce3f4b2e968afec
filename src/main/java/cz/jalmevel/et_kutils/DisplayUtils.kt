/*
 * Converts between pixels, dp and sp, and reads screen size and status bar height, through
 * extension properties that forward to the DisplayUtils object. It also hides the soft keyboard.
 * Unit conversions use the system display metrics, read fresh on each call, while the size and
 * status bar values use the given Activity's resources. Each unit has Int, Float and Double forms:
 * the Int form rounds the Float result, and the Double form narrows to Float first, so it keeps
 * only Float precision.
 */
package cz.jalmevel.et_kutils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import kotlin.math.roundToInt

// ---------------------- pixels (value is returned unchanged) -----------------

val Int.px
    get() = this

val Float.px
    get() = this

val Double.px
    get() = this


// ---------------------- dp into pixels (only display resolution) -----------------

val Int.dp
    get() = DisplayUtils.dpToPx(this)

val Float.dp
    get() = DisplayUtils.dpToPx(this)

val Double.dp
    get() = DisplayUtils.dpToPx(this)

/**
 * Same conversion as the dp properties above, under a second name.
 */
val Int.dpToPx
    get() = DisplayUtils.dpToPx(this)

val Float.dpToPx
    get() = DisplayUtils.dpToPx(this)

val Double.dpToPx
    get() = DisplayUtils.dpToPx(this)

// ----------------------------------------- pixels to dp (only display resolution) ----------------------------

val Int.pxToDp
    get() = DisplayUtils.pxToDp(this)

val Float.pxToDp
    get() = DisplayUtils.pxToDp(this)

val Double.pxToDp
    get() = DisplayUtils.pxToDp(this)

// ----------------------------------------- sp to pixels (only display resolution) ----------------------------

val Int.spToPx
    get() = DisplayUtils.spToPx(this)

val Float.spToPx
    get() = DisplayUtils.spToPx(this)

val Double.pxToPx
    get() = DisplayUtils.spToPx(this)

// ----------------------------------------- display informations ----------------------------

val Activity.displeyWidthPx: Int
    get() = DisplayUtils.getDisplayWidthPx(this)

val Activity.displeyHeightPx: Int
    get() = DisplayUtils.getDisplayHeightPx(this)

val Activity.statusBarHeight: Int
    get() = DisplayUtils.getStatusBarHeight(this)

// ----------------------------------------- keyboard ---------------------------------------

fun Activity.hideSoftKeyboard() = DisplayUtils.hideSoftKeyboard(this)

/**
 * Conversions use the display metrics of the whole system, so they need no context.
 */
object DisplayUtils {
    // A getter, not a stored value, so each conversion sees the current system metrics; system
    // resources ignore any configuration the app applies to its own resources.
    private val metrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    // At density 1.5, 3 dp becomes 4.5f, which roundToInt turns into 5.
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat()).roundToInt()
    fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    fun dpToPx(dp: Double): Double = dpToPx(dp.toFloat()).toDouble()

    fun pxToDp(px: Int): Int = pxToDp(px.toFloat()).roundToInt()
    // Inverse of dpToPx by dividing by density; at density 3.0, 10 px gives 3.333f, and the Int
    // form gives 3.
    fun pxToDp(px: Float): Float = px / metrics.density
    fun pxToDp(px: Double): Double = pxToDp(px.toFloat()).toDouble()

    fun spToPx(sp: Int): Int = spToPx(sp.toFloat()).roundToInt()
    // The sp unit scales by scaledDensity, so the result also follows the user's font size
    // setting.
    fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)
    fun spToPx(sp: Double): Double = spToPx(sp.toFloat()).toDouble()

    fun getDisplayWidthPx(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun getDisplayHeightPx(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    /**
     * 0 when the system declares no status bar height.
     */
    fun getStatusBarHeight(activity: Activity): Int {
        // Looks up the platform dimension by name; an id of 0 means the system declares none.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    fun hideSoftKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
