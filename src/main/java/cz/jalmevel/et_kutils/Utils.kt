package cz.jalmevel.et_kutils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * dp into whole pixels of the display.
 */
fun getDp(dp: Int): Int = DisplayUtils.dpToPx(dp)

fun getDp(dp: Float): Float = DisplayUtils.dpToPx(dp)

@ColorInt
fun getETColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

@ColorInt
fun etColor(@ColorRes res: Int): Int = getETColor(appContext, res)

/**
 * A tinted copy of the drawable; mutate() keeps the tint off other users of the same resource.
 */
fun Context.getETDrawable(@DrawableRes res: Int, @ColorInt tint: Int): Drawable? =
    ContextCompat.getDrawable(this, res)?.mutate()?.apply { DrawableCompat.setTint(this, tint) }

/**
 * Runs block only when both values are non-null; otherwise returns null.
 */
fun <A, B, R> lets(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

fun View.visible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun Context.toast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

/**
 * The prefs file behind DevPrefs, named packageName + ".DEV_PREFS".
 */
fun devPrefsPrefs(): SharedPreferences =
    appContext.getSharedPreferences("${appContext.packageName}.DEV_PREFS", Context.MODE_PRIVATE)
