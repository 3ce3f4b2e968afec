/*
 * Placeholder list item that shows text on a button with a refresh icon tinted by resColor, and
 * forwards clicks to the widget's onClickListener.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import androidx.appcompat.widget.AppCompatButton
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.VectorUtils
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.getETColor

class NoDataWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {
    override val viewLayoutId: Int = R.layout.widget_no_data

    var text = ""
    var resColor = R.color.black

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {
        // The displayed message also becomes this widget's searchText.
        searchText = text
        VectorUtils.setCompoundDrawablesWithIntrinsicBoundsTop(holder.itemView.context, holder.itemView.findViewById(R.id.button), R.drawable.ic_refresh, getETColor(appContext, resColor))
        holder.itemView.findViewById<AppCompatButton>(R.id.button).setOnClickListener(onClickListener)
        holder.itemView.findViewById<AppCompatButton>(R.id.button)?.text = text
    }
}
