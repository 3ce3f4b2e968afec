package cz.jalmevel.et_kutils.widgetBase.widgets

import cz.jalmevel.et_kutils.DevPrefs
import cz.jalmevel.et_kutils.R
import kotlinx.android.synthetic.main.widget_dev_item.view.toogleButton

class DevItemWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    var title: String? = null

    var isOn: Boolean = false

    var action: ((Boolean) -> Unit)? = null

    var isEnabled_ = true

    var prefsConst: String? = null

    override val viewLayoutId: Int
        get() = R.layout.widget_dev_item


    val stet: Boolean
        get() = isOn


    /**
     * A null title still renders, as "null: ON" and "null: OFF", through the string template.
     */
    override fun bind(holder: DynamicViewHolder) {

        holder.itemView.apply {
            toogleButton.textOn = "$title: ON"
            toogleButton.textOff = "$title: OFF"

            // The listener of the widget this view showed before is removed, and isOn is set
            // before this bind's listener is attached, so restoring it calls no action.
            toogleButton.setOnCheckedChangeListener(null)
            toogleButton.isChecked = isOn

            // Keeps isOn in step with the toggle, so a later bind shows the user's last choice.
            toogleButton?.setOnCheckedChangeListener { _, isChecked ->
                this@DevItemWidget.isOn = isChecked
                prefsConst?.let { DevPrefs.setBoolean(it, isChecked) }

                action?.invoke(isChecked)
            }
            toogleButton?.isEnabled = isEnabled_
        }
    }
}
