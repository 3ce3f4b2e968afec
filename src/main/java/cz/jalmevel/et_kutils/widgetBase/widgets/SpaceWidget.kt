package cz.jalmevel.et_kutils.widgetBase.widgets

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import cz.jalmevel.et_kutils.R

/**
 * An empty row of heightPx filled with color (a colour resource), inset by the margins; a
 * delimiter line or a gap.
 */
class SpaceWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    override val viewLayoutId: Int = R.layout.widget_space

    // The row's size comes from heightPx and the margins alone, not from the Defaults padding.
    override var paddingLeftPx: Int? = 0
    override var paddingRightPx: Int? = 0
    override var paddingTopPx: Int? = 0
    override var paddingBottomPx: Int? = 0

    var heightPx: Int = 0
    var marginLeftPx: Int = 0
    var marginRightPx: Int = 0
    var marginTopPx: Int = 0
    var marginBottomPx: Int = 0

    @ColorRes
    var color: Int = R.color.transparent

    override fun bind(holder: DynamicViewHolder) {
        holder.itemView.findViewById<View>(R.id.spaceView).apply {
            (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.height = heightPx
                it.setMargins(marginLeftPx, marginTopPx, marginRightPx, marginBottomPx)
                layoutParams = it
            }
            setBackgroundColor(ContextCompat.getColor(context, color))
        }
    }
}
