/*
 * Shows developer settings as a list of widgets inside an alert dialog. newInstance stores the
 * caller's widget lists and delegate on the instance and puts the title into arguments, which
 * onCreate reads back. loadData appends three debug-tool toggles, then showData builds the list
 * model and hands it to the adapter. The public widgets are always listed, while the private and
 * default widgets are listed only when DevPrefs.devMode is true. That same flag decides in
 * initDialog whether the dialog gets a positive button.
 */
package cz.jalmevel.et_kutils.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import cz.jalmevel.et_kutils.DevPrefs
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.MyBaseDynamicWidgetDialogFragment
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetListModel
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetRecyclerAdapter
import cz.jalmevel.et_kutils.widgetBase.MyMapperContext
import cz.jalmevel.et_kutils.widgetBase.widgets.DevItemWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyNoIdDynamicWidget

class DevDialogFragment: MyBaseDynamicWidgetDialogFragment() {

    var clicked = 0
    /**
     * Stays empty when the fragment was created without arguments or without a TITLE entry.
     */
    override var title: String = ""
    val model = MyDynamicWidgetListModel()
    /**
     * Filled by the show listener in initDialog, so it is null until the dialog is shown, and it
     * stays null when dev mode adds no positive button.
     */
    var possitiveButton: Button? = null
    /**
     * loadData appends to this list and nothing here clears it, so each loadData call adds three
     * more toggles.
     */
    val defaultwidgets = ArrayList<DevItemWidget>()
    var privateWidgets = ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>()
    var publicWidgets = ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>()
    var devModeDelegate: IDevModeDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(TITLE) ?: ""
    }
    override fun loadData() {
        super.loadData()

        // The toggle can be switched only when DevPrefs.debugMode is false.
        defaultwidgets.add(DevItemWidget().apply {
            paddingTopPx = 0
            paddingBottomPx = 0
            paddingLeftPx = 0
            paddingRightPx = 0
            title = "Stetho"
            isOn = DevPrefs.getBooleanReturnTrueIfDebug(DevPrefs.FLIPPER)
            prefsConst = DevPrefs.FLIPPER
            isEnabled_ = DevPrefs.debugMode.not()
        })
        defaultwidgets.add(DevItemWidget().apply {
            paddingTopPx = 0
            paddingBottomPx = 0
            paddingLeftPx = 0
            paddingRightPx = 0
            title = "Leak Canary"
            isOn = DevPrefs.getBoolean(DevPrefs.LEAK_CANARY)
            prefsConst = DevPrefs.LEAK_CANARY
        })
        defaultwidgets.add(DevItemWidget().apply {
            paddingTopPx = 0
            paddingBottomPx = 0
            paddingLeftPx = 0
            paddingRightPx = 0
            title = "Chucker"
            isOn = DevPrefs.getBooleanReturnTrueIfDebug(DevPrefs.CHUCKER)
            prefsConst = DevPrefs.CHUCKER
        })

        // Runs after the toggles are added, so they are in place before showData reads
        // defaultwidgets.
        showData()
    }

    fun showData() {
        // With a null adapter, the clear and the update are both skipped, but the model field
        // still receives the widgets.
        adapter?.model?.clear()
        publicWidgets.forEach {
            model.add(it)
        }
        // Sets the order: public widgets first, then private ones, then the default toggles.
        if (DevPrefs.devMode) {

            privateWidgets.forEach {
                model.add(it)
            }
            defaultwidgets.forEach {
                model.add(it)
            }
        }
        adapter?.updateData(model)
    }

    override fun initDialog(layout: View): Dialog {
        // Throws when the fragment is not attached to an activity.
        val context:Context = this.activity ?: throw NullPointerException()
        // The neutral button has a blank label and a listener that does nothing.
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(layout)
            .setNegativeButton(
                getString(R.string.cancel),
                { dialog, _ -> dialog.dismiss() }
            )
            .setNeutralButton("   ",
                { _, _ -> }
            )

        // Without dev mode the dialog offers only Cancel and the blank neutral button.
        if (DevPrefs.devMode) {
            builder.setPositiveButton(
                "Aktivovat",
                { _, _ -> dismiss() }
            )
        }

        val alertDialog = builder
            .create()

        // getButton returns a button only once the dialog exists and is shown, so it is read here
        // rather than right after create.
        alertDialog.setOnShowListener { possitiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) }
        return alertDialog
    }

    override fun createAdapter(): MyDynamicWidgetRecyclerAdapter {

        // Needs an attached activity, as initDialog does.
        val context:Context = this.activity ?: throw NullPointerException()
        val mapperContext = MyMapperContext()

        return MyDynamicWidgetRecyclerAdapter(
            context,
            mapperContext
        )
    }

    companion object {
        const val TITLE = "TITLE"
        const val MESSAGE = "MESSAGE"

        /**
         * A null list keeps the empty default, and a given list is assigned as it is, not copied.
         */
        fun newInstance(title: String, message: String, devModeDelegate: IDevModeDelegate, publicWidgets : ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>? = null, privateWidgets : ArrayList<MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>>? = null) = DevDialogFragment().apply {
            if (publicWidgets != null) {
                this.publicWidgets = publicWidgets
            }
            this.devModeDelegate = devModeDelegate

            if (privateWidgets != null) {
                this.privateWidgets = privateWidgets
            }

            // Only the title and message go into arguments, while the widgets and delegate are
            // plain fields.
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
            }
        }
    }
}
