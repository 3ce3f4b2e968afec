/*
 * Extensions that turn colour inputs into ints and build a solid GradientDrawable with an optional
 * stroke.
 */
package cz.jalmevel.et_kutils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

fun Int.EtColorRes(): Int = getETColor(appContext, this)
fun String.EtColorHex(): Int = Color.parseColor(this)
fun Int.EtColor(): Int = this

fun Context.getBackgroundDrawable(backgroundColor: Int, shape: Int = GradientDrawable.OVAL, strokeColor: Int?, strokeWidth: Float?): GradientDrawable {
  val drawable = GradientDrawable()
  drawable.setColor(backgroundColor)
  drawable.shape = shape
  // The stroke is applied only when both colour and width are given; the width goes through
  // DisplayUtils.dpToPx and is truncated to Int.
  if (strokeColor != null && strokeWidth != null) drawable.setStroke(DisplayUtils.dpToPx(strokeWidth).toInt(), strokeColor)
  return drawable
}
