/*
 * Shows one survey element as a collapsible card with one radio button per choice under the title
 * that the base class fills. Each bind rebuilds the buttons inside the RadioGroup, so at most one
 * of them can be checked. The stored expanded flag then sets the group's visibility, and a tap on
 * the title flips both.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets.survay

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

class RadioButtonSurvayWidget(index: Int) : SurvayBaseWidget(index) {

    override val viewLayoutId = R.layout.widget_radio_button_survay

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {

        super.bind(holder)

        val view = holder.itemView

        // fill layout
        // Cleared first, so a rebind does not add the choices a second time.
        view.findViewById<RadioGroup>(R.id.radioGroup).removeAllViews()
        // A null element or null choices skips the loop and leaves the group without buttons.
        element?.choices?.forEach {
            // RadioGroup extends LinearLayout, so LinearLayout params fit its children; full width
            // puts each button on its own line.
            val rParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val r = RadioButton(view.findViewById<RadioGroup>(R.id.radioGroup).context)
            r.layoutParams = rParams

            r.text = it

            view.findViewById<RadioGroup>(R.id.radioGroup).addView(r)
        }


        // expanded UI
        if(expanded) {
            // GONE rather than INVISIBLE, so a collapsed card takes no height.
            view.findViewById<RadioGroup>(R.id.radioGroup).visibility = View.VISIBLE
        } else {
            view.findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
        }

        // Set again on every bind, replacing the listener left by any widget this view showed
        // before.
        view
            .findViewById<LinearLayout>(R.id.titleLinearLayout)
            .setOnClickListener {
                // toggle the choices
                expanded = !expanded
                view.findViewById<RadioGroup>(R.id.radioGroup).visibility =
                    if (expanded) View.VISIBLE else View.GONE
            }
    }

    override fun setResult(json: String) {
        TODO("not implemented")
    }

}
