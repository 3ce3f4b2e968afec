/*
 * Builds drawables for touch feedback and tinting, and places compound drawables on a TextView.
 * getRippleDrawable wraps a background in a ripple whose color comes from getPressedState.
 * getTintedDrawable loads a resource and tints a mutated instance. setCompoundDrawables picks the
 * relative or the absolute setter by API level.
 */
package cz.jalmevel.et_kutils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class DrawableUtils {
    companion object {

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun getRippleDrawable(pressedColor: Int, backgroundDrawable: Drawable): RippleDrawable {

                return RippleDrawable(
                    getPressedState(pressedColor), backgroundDrawable,
                    null
                )
        }

        fun getPressedState(pressedColor: Int): ColorStateList {
            // A single empty state set matches every state, so the list yields pressedColor
            // whatever state the view is in.
            return ColorStateList(
                arrayOf(intArrayOf()),
                intArrayOf(pressedColor)
            )
        }

        fun getTintedDrawable(
            context: Context,
            @DrawableRes drawableId: Int, @ColorRes colorId: Int
        ): Drawable {
            val tint = ContextCompat.getColor(context, colorId)
            // The !! throws when the resource gives no drawable; mutate keeps the tint off other
            // drawables loaded from the same resource, which share constant state.
            val drawable = ContextCompat.getDrawable(context, drawableId)!!.apply {
                mutate()
                DrawableCompat.setTint(this, tint)
            }
            return drawable
        }

        fun setCompoundDrawables(
            textView: TextView,
            start: Drawable? = null,
            top: Drawable? = null,
            end: Drawable? = null,
            bottom: Drawable? = null
        ) {
            // The relative setter places start and end by layout direction; below API 17, start is
            // always left and end is always right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    start, top, end, bottom
                )
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    start, top, end, bottom
                )
            }
        }
    }
}
