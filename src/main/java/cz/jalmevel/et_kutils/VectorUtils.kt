package cz.jalmevel.et_kutils

import android.content.Context
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

object VectorUtils {
    /**
     * Puts the tinted icon (a vector too) above the text; the other compound drawables are cleared.
     */
    fun setCompoundDrawablesWithIntrinsicBoundsTop(ctx: Context, view: TextView, @DrawableRes icon: Int, @ColorInt tint: Int) {
        val drawable = AppCompatResources.getDrawable(ctx, icon)?.mutate()?.apply { DrawableCompat.setTint(this, tint) }
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }
}
