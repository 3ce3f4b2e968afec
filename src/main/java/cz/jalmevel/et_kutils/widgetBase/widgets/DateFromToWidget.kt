/*
 * Shows a from/to date-time pair in two text fields and puts an error on both fields whenever the
 * start is not strictly before the end. The two Calendar fields hold the state. bind writes them
 * into the fields as formatted text, gives each field's button a listener that receives the item
 * view and this widget, and reports the current pair to the delegate. Validation reads the
 * calendars, not the typed text, so anything that changes a date must update its calendar before
 * setting the field's text.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import cz.jalmevel.et_kutils.FormatterUtils
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.toString
import cz.jalmevel.et_kutils.view.TextInputEditTextEternal
import java.util.Calendar

class DateFromToWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    var delegate: IDateFromToWidgetDelegate? = null

    var calFrom: Calendar = Calendar.getInstance()
    /**
     * Defaults the end to one hour after the start (3600 * 1000 ms), so a start of 10:00 gives
     * 11:00, which passes the check in bind.
     */
    var calTo: Calendar = Calendar.getInstance().apply { timeInMillis = calFrom.timeInMillis + 3600 * 1000 }

    override val viewLayoutId: Int = R.layout.widget_date_from_to

    override fun bind(holder: DynamicViewHolder) {
        holder.itemView.findViewById<TextInputEditTextEternal>(R.id.fromTextInputEditText).setTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when {
                    // Equal times also count as invalid because of >=: from 10:00 and to 10:00
                    // puts errors on both layouts.
                    calFrom.timeInMillis >= calTo.timeInMillis -> {
                        holder.itemView.findViewById<TextInputLayout>(R.id.fromTextInputLayout).error = "Čas od musí být před časem do"
                        holder.itemView.findViewById<TextInputLayout>(R.id.toTextInputLayout).error = "Čas do musí být po času od"
                    }
                    else -> {
                        // A valid pair clears both errors, so correcting either field also removes
                        // the message from the other one.
                        holder.itemView.findViewById<TextInputLayout>(R.id.fromTextInputLayout).error = null
                        holder.itemView.findViewById<TextInputLayout>(R.id.toTextInputLayout).error = null
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        holder.itemView.findViewById<TextInputEditTextEternal>(R.id.toTextInputEditText).setTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when {
                    calFrom.timeInMillis >= calTo.timeInMillis -> {
                        holder.itemView.findViewById<TextInputLayout>(R.id.fromTextInputLayout).error = "Čas od musí být před časem do"
                        holder.itemView.findViewById<TextInputLayout>(R.id.toTextInputLayout).error = "Čas do musí být po času od"
                    }
                    else -> {
                        holder.itemView.findViewById<TextInputLayout>(R.id.fromTextInputLayout).error = null
                        holder.itemView.findViewById<TextInputLayout>(R.id.toTextInputLayout).error = null
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The watchers are attached above, before these setText calls, so filling the fields here
        // already runs the check and shows errors for an invalid stored pair.
        holder.itemView.findViewById<TextInputEditTextEternal>(R.id.fromTextInputEditText).setText(calFrom.time.toString(FormatterUtils.FMT_D_M_YYYY_HH_MM))
        holder.itemView.findViewById<TextInputEditTextEternal>(R.id.toTextInputEditText).setText(calTo.time.toString(FormatterUtils.FMT_D_M_YYYY_HH_MM))

        holder.itemView.findViewById<FrameLayout>(R.id.fromButton).setOnClickListener(FromButtonClickListener(holder.itemView, this))
        holder.itemView.findViewById<FrameLayout>(R.id.toButton).setOnClickListener(ToButtonClickListener(holder.itemView, this))

        // The delegate gets the current pair on every bind, not only after the user changes a
        // date.
        delegate?.dateSet(calFrom.time, calTo.time)
    }
}
