package cz.jalmevel.et_kutils.widgetBase.widgets

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import cz.jalmevel.et_kutils.R

/**
 * A button with rounded corners; a click runs onClickListener while the button is enabled. A
 * disabled button is shown faded.
 */
class RoundedButtonWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    override val viewLayoutId: Int = R.layout.widget_rounded_button

    var text = ""

    /**
     * Null fills with colorPrimary.
     */
    @ColorInt
    var fillColor: Int? = null

    @ColorRes
    var textColorRes: Int = R.color.white

    var heightPx: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    var widthPx: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    var roundRadiusPx: Float = 0f

    private var enable = true

    fun isEnable(): Boolean = enable

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    override fun bind(holder: DynamicViewHolder) {
        // Only the button takes the click, so the row around a disabled button sends nothing.
        holder.itemView.setOnClickListener(null)
        holder.itemView.isClickable = false
        holder.itemView.findViewById<AppCompatButton>(R.id.button).apply {
            layoutParams = layoutParams.also {
                it.width = widthPx
                it.height = heightPx
            }
            background = GradientDrawable().apply {
                cornerRadius = roundRadiusPx
                setColor(fillColor ?: ContextCompat.getColor(context, R.color.colorPrimary))
            }
            text = this@RoundedButtonWidget.text
            setTextColor(ContextCompat.getColor(context, textColorRes))
            isEnabled = enable
            alpha = if (enable) 1f else 0.4f
            setOnClickListener(if (enable) onClickListener else null)
        }
    }
}
