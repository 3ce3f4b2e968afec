package cz.jalmevel.et_kutils.widgetBase.widgets

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import cz.jalmevel.et_kutils.R

/**
 * A row of plain text.
 */
class TextWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    override val viewLayoutId: Int = R.layout.widget_text

    var text = ""

    @ColorRes
    var textColorRes: Int = R.color.black

    /**
     * A Typeface style, e.g. Typeface.BOLD.
     */
    var typeface: Int = Typeface.NORMAL

    /**
     * Null keeps the 16sp of the layout.
     */
    var textSizePx: Float? = null

    @ColorInt
    private var backgroundColorInt: Int? = null

    /**
     * A resolved colour for the whole row; it wins over bgColorRes.
     */
    fun setBackgroundColor(@ColorInt color: Int) {
        backgroundColorInt = color
    }

    override fun bind(holder: DynamicViewHolder) {
        searchText = text
        backgroundColorInt?.let { holder.itemView.setBackgroundColor(it) }
        holder.itemView.findViewById<TextView>(R.id.textView).apply {
            text = this@TextWidget.text
            setTextColor(ContextCompat.getColor(context, textColorRes))
            setTypeface(Typeface.defaultFromStyle(this@TextWidget.typeface))
            textSizePx?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it) } ?: setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }
}
