package cz.jalmevel.et_kutils.widgetBase.widgets

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cz.jalmevel.et_kutils.R

/**
 * A titled row showing the chosen text of texts (key -> shown text); a click opens a list of the
 * texts, and picking one calls onSelected with its key.
 */
class TextPickerWidget<T> : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    override val viewLayoutId: Int = R.layout.widget_text_picker

    var title = ""

    var texts: Map<T, String>? = null

    var onSelected: ((T) -> Unit)? = null

    /**
     * The position of the chosen entry in texts, as a string; empty while nothing is chosen.
     */
    var selectedItem = ""

    override fun bind(holder: DynamicViewHolder) {
        searchText = title
        holder.itemView.findViewById<TextView>(R.id.titleTextView).text = title
        val valueTextView = holder.itemView.findViewById<TextView>(R.id.textView)
        val keys = texts?.keys?.toList() ?: emptyList()
        val values = texts?.values?.toList() ?: emptyList()
        valueTextView.text = selectedItem.toIntOrNull()?.let { values.getOrNull(it) } ?: ""
        valueTextView.setOnClickListener {
            AlertDialog.Builder(holder.itemView.context)
                .setTitle(title)
                .setItems(values.toTypedArray()) { _, which ->
                    selectedItem = which.toString()
                    valueTextView.text = values[which]
                    onSelected?.invoke(keys[which])
                }
                .show()
        }
    }
}
