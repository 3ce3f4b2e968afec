/*
 * Resolves a colour resource and can replace its alpha with a percentage.
 */
package cz.jalmevel.et_kutils

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorUtils {
  @ColorInt
  fun getColor(context: Context, @ColorRes colorId: Int, alpha: Int = 100): Int {
    val color = ContextCompat.getColor(context, colorId)
    // alpha is a percentage: 50 gives (0.5 * 255).toInt() = 127, while at 100 the resource's own
    // alpha is kept.
    return if (alpha != 100) Color.argb((alpha / 100f * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    else color
  }
}
