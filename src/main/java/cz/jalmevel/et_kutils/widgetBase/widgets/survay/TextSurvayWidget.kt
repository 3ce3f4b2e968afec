package cz.jalmevel.et_kutils.widgetBase.widgets.survay

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

/**
 * A text answer under a title row that collapses or expands it.
 */
class TextSurvayWidget(index: Int) : SurvayBaseWidget(index) {

    override val viewLayoutId = R.layout.widget_text_survay

    /**
     * Keeps the answer between binds.
     */
    var textVal = ""

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {

        super.bind(holder)

        val view = holder.itemView
        val answer = view.findViewById<EditText>(R.id.answerEditText)

        // A recycled view still carries the previous widget's watcher (kept in the tag).
        (answer.tag as? TextWatcher)?.let { answer.removeTextChangedListener(it) }
        answer.setText(textVal)
        answer.tag = answer.doAfterTextChanged { textVal = it?.toString() ?: "" }

        // expanded UI
        answer.visibility = if (expanded) View.VISIBLE else View.GONE

        view
            .findViewById<LinearLayout>(R.id.titleLinearLayout)
            .setOnClickListener {
                // toggle the answer field
                expanded = !expanded
                answer.visibility = if (expanded) View.VISIBLE else View.GONE
            }
    }

    override fun setResult(json: String) {
        TODO("not implemented")
    }

}
