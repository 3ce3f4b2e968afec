/*
 * Shows one survey element as a collapsible card: the base class fills the title, and below it
 * this class builds one checkbox per choice of the element. Each bind rebuilds the checkbox list
 * and then applies the stored expanded flag, so the open or closed state survives a rebind.
 * Tapping the title flips that flag and the container's visibility together.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets.survay

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

class CheckBoxSurvayWidget(index: Int) : SurvayBaseWidget(index) {

    override val viewLayoutId = R.layout.widget_checkbox_survay

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {

        super.bind(holder)

        val view = holder.itemView

        // fill layout
        // Cleared first, so a rebind does not add the choices a second time.
        view.findViewById<LinearLayout>(R.id.checkBoxLinearLayout).removeAllViews()
        // When element or its choices is null the loop is skipped, so the container stays empty.
        element?.choices?.forEach {
            // Full width and wrapped height put each checkbox on its own line, so three choices
            // give three stacked rows.
            val bParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val c = CheckBox(view.findViewById<LinearLayout>(R.id.checkBoxLinearLayout).context)
            c.layoutParams = bParams

            c.text = it

            view.findViewById<LinearLayout>(R.id.checkBoxLinearLayout).addView(c)
        }

        // expanded UI
        if(expanded) {
            // GONE rather than INVISIBLE, so a collapsed card takes no height.
            view.findViewById<LinearLayout>(R.id.checkBoxLinearLayout).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.checkBoxLinearLayout).visibility = View.GONE
        }


        // Set again on every bind, which replaces the listener left by any widget this view showed
        // before.
        view
            .findViewById<LinearLayout>(R.id.titleLinearLayout)
            .setOnClickListener {
                // toggle the choices
                expanded = !expanded
                view.findViewById<LinearLayout>(R.id.checkBoxLinearLayout).visibility =
                    if (expanded) View.VISIBLE else View.GONE
            }
    }

    override fun setResult(json: String) {
        TODO("not implemented")
    }

}
