package cz.jalmevel.et_kutils.widgetBase.widgets

import android.util.TypedValue
import android.widget.TextView
import cz.jalmevel.et_kutils.R

/**
 * Dynamic widget which displays a block paragraph or header as HTML.
 * Extension of [TextWidgetWithChromeTab]
 */
class BlockLabelWidget : TextWidgetWithChromeTab() {
    override val viewLayoutId: Int = R.layout.widget_block_label

    /** Null keeps the layout's text size */
    var textSizePx: Int? = null
    var linespacingMultiplier: Float? = null

    override var forceHtml: Boolean = true

    override fun bind(holder: DynamicViewHolder) {
        super.bind(holder)

        holder.itemView.findViewById<TextView>(R.id.textView).apply {
            textSizePx?.also { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
            linespacingMultiplier?.also { setLineSpacing(0f, it) }
        }
    }
}
