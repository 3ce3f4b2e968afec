package cz.jalmevel.et_kutils.widgetBase.widgets

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import cz.jalmevel.et_kutils.FormatterUtils
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.toString
import cz.jalmevel.et_kutils.view.TextInputEditTextEternal
import java.util.Calendar

/**
 * Picks the start of a DateFromToWidget: a date dialog, then a time dialog; the result becomes
 * calFrom and is shown in the "from" field.
 */
class FromButtonClickListener(val itemView: View, val widget: DateFromToWidget) : View.OnClickListener {
    override fun onClick(v: View?) {
        pickDateTime(itemView.context, widget.calFrom) {
            widget.calFrom = it
            showDateTime(itemView, R.id.fromTextInputEditText, it, widget)
        }
    }
}

/**
 * A date dialog then a time dialog, both starting at start; done gets a new Calendar.
 */
internal fun pickDateTime(context: Context, start: Calendar, done: (Calendar) -> Unit) {
    DatePickerDialog(context, { _, year, month, day ->
        TimePickerDialog(context, { _, hour, minute ->
            done((start.clone() as Calendar).apply {
                set(year, month, day, hour, minute, 0)
                set(Calendar.MILLISECOND, 0)
            })
        }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), true).show()
    }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show()
}

/**
 * Writes the picked time into the field (its watcher checks the order) and tells the delegate.
 */
internal fun showDateTime(itemView: View, fieldId: Int, cal: Calendar, widget: DateFromToWidget) {
    itemView.findViewById<TextInputEditTextEternal>(fieldId).setText(cal.time.toString(FormatterUtils.FMT_D_M_YYYY_HH_MM))
    widget.delegate?.dateSet(widget.calFrom.time, widget.calTo.time)
}
