/*
 * Holds the state shared by the survey widgets: the element shown and whether the card is
 * expanded. Its bind fills the title, and each subclass calls it first and then adds its own
 * choices and toggle.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets.survay

import android.os.Build
import android.text.Html
import android.widget.TextView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.model.Element
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

/**
 * The index becomes both the numeric id and the string tag passed to MyDynamicWidget.
 */
abstract class SurvayBaseWidget(index: Int) : MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>(index.toLong(), index.toString()) {

    /**
     * Stays null until set; bind then shows an empty title.
     */
    var element: Element? = null

    var expanded = false

    abstract fun setResult(json: String)

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {

        val view = holder.itemView

        val titleTxtView = view.findViewById<TextView>(R.id.titleTextView)

        // For example, name "Q1" and commentText "Pick one" give "<b>Q1</b> Pick one", with Q1 in
        // bold.
        val html = "<b>${element?.name ?: ""}</b> ${element?.commentText ?: ""}"

        // fill view
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The overload that takes a mode flag exists only from API 24 (N); older devices use
            // the one-argument form.
            titleTxtView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTxtView.setText(Html.fromHtml(html));
        }
    }
}
