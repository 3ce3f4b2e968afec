/*
 * Binds a single text input whose state lives in the widget's fields, so a rebound view shows the
 * last text, error, hint and settings. bind clears earlier text listeners from the field, applies
 * the optional input type and IME options, and attaches a watcher before setting the stored text.
 * On each edit, the watcher stores the text, runs the optional validator, shows its message as the
 * layout error, and passes the text and its validity to the delegate. When clickable is set, the
 * FrameLayout button gets the inherited onClickListener.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.view.TextInputEditTextEternal
import cz.jalmevel.et_kutils.visible

class EditTextWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    var inputTypeEditText: Int? = null
    var imeOptionsEditText: Int? = null

    var error: String? = null
    var hint: String? = null

    var editable: Boolean = true

    var clickable: Boolean = false

    var textValue: String? = null
    var required = false
    var validator: ((String) -> String?)? = null

    var colorStateList: ColorStateList? = null

    var textChangedDelegate: IEditTextDelegate? = null

    override val viewLayoutId: Int = R.layout.widget_edit_text

    override fun bind(holder: DynamicViewHolder) {

        if (colorStateList != null) {
            holder.itemView.findViewById<TextInputEditTextEternal>(R.id.textInputEditText).setTextColor(colorStateList)
        }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    textValue = s.toString()

                    // Without a validator, errorString is null, so the text counts as valid.
                    val errorString = validator?.invoke(textValue!!)

                    var valid = errorString.isNullOrBlank()

                    // Stored in the field so that the next bind shows the same message again.
                    error = errorString ?: ""

                    holder.itemView.findViewById<TextInputLayout>(R.id.textInputLayout).error = error

                    textChangedDelegate?.afterTextChanged(textValue!!, valid)
                }
            }
        }
        holder.itemView.findViewById<TextInputEditTextEternal>(R.id.textInputEditText).apply {
            clearTextChangedListeners()

            inputTypeEditText?.apply {
                setInputType(this)
            }

            imeOptionsEditText?.apply {
                imeOptions = this
            }
            setTextChangedListener(watcher)
        }

        // Set after the watcher is attached, so the stored text is validated and sent to the
        // delegate here; the error assignment below then reapplies the value the watcher just
        // stored.
        holder.itemView.findViewById<TextInputEditTextEternal>(R.id.textInputEditText).setText(textValue)

        holder.itemView.findViewById<TextInputLayout>(R.id.textInputLayout).isEnabled = editable
        // Appends an asterisk when required is set, e.g. hint "Name" with required true gives
        // "Name*".
        holder.itemView.findViewById<TextInputLayout>(R.id.textInputLayout).hint = hint + if (required) "*" else ""

        holder.itemView.findViewById<TextInputLayout>(R.id.textInputLayout).error = error

        holder.itemView.findViewById<FrameLayout>(R.id.button).visible(clickable)
        // The listener is set to null when the widget is not clickable, so a reused view does not
        // keep an earlier widget's click handler.
        holder.itemView.findViewById<FrameLayout>(R.id.button).setOnClickListener(if (clickable) onClickListener else null)
    }
}
