package cz.jalmevel.et_kutils.widgetBase.widgets

import android.view.View
import cz.jalmevel.et_kutils.R

/**
 * Picks the end of a DateFromToWidget: a date dialog, then a time dialog; the result becomes calTo
 * and is shown in the "to" field.
 */
class ToButtonClickListener(val itemView: View, val widget: DateFromToWidget) : View.OnClickListener {
    override fun onClick(v: View?) {
        pickDateTime(itemView.context, widget.calTo) {
            widget.calTo = it
            showDateTime(itemView, R.id.toTextInputEditText, it, widget)
        }
    }
}
