/*
 * Binds a layout showing a text line and an optional icon, both filled from the widget's mutable
 * text and iconRes fields each time bind is called with a view holder.
 */
package cz.jalmevel.et_kutils.defects

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.et_kutils.getETDrawable
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyNoIdDynamicWidget

class NoDefectsWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    override val viewLayoutId = R.layout.widget_no_defects
    override var weight: Int? = 1

    var text: String? = null
    var iconRes: Int? = null

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {
        with(holder.itemView.findViewById<TextView>(R.id.textView)) {
            setText(this@NoDefectsWidget.text)
        }
        // Visibility is set in both branches, so the image state never depends on what the view
        // showed before: null hides it with GONE, a resource shows it.
        iconRes.let {
            if (it != null) {
                holder.itemView.findViewById<ImageView>(R.id.imageAppCompatImageView).visibility = View.VISIBLE
                // The drawable is looked up through getETDrawable with the resource and the
                // primary color.
                holder.itemView.findViewById<ImageView>(R.id.imageAppCompatImageView).setImageDrawable(appContext.getETDrawable(it, getETColor(appContext, R.color.colorPrimary)))
            } else holder.itemView.findViewById<ImageView>(R.id.imageAppCompatImageView).visibility = View.GONE
        }
    }
}
