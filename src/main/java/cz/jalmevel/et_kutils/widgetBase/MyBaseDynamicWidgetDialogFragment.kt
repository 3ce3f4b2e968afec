/*
 * Shows a list of dynamic widgets inside an AlertDialog built by a DialogFragment. onCreateDialog
 * runs initAdditional, inflates a fresh layout, gives its RecyclerView a linear layout manager and
 * 20 dp padding on all sides but the bottom, keeps one adapter across recreations, calls loadData
 * and then builds the dialog via initDialog. Subclasses override the open hooks. Dismissing clears
 * the adapter's model, and pausing dismisses the dialog.
 */
package cz.jalmevel.et_kutils.widgetBase

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.getDp

abstract class MyBaseDynamicWidgetDialogFragment : DialogFragment(),
    AdapterView.OnItemClickListener {

    open var title = ""
    protected var recyclerView: RecyclerView? = null
    protected var adapter: MyDynamicWidgetRecyclerAdapter? = null
    var layoutManager: RecyclerView.LayoutManager? = null

    protected open fun initAdditional() {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        initAdditional()
        // A list still attached to a previous layout is dropped; the next lookup replaces it with
        // the one from the new layout.
        if (recyclerView?.parent != null)
            recyclerView = null
        val inflater = activity!!.layoutInflater
        val layout = inflater.inflate(R.layout.fragment_my_dynamic_base_dialog, null)
        recyclerView = layout.findViewById(R.id.recyclerView)
        // The layout manager is only attached when the inflated list has none of its own.
        layoutManager = LinearLayoutManager(activity)
        if(recyclerView?.layoutManager == null)
            recyclerView?.layoutManager = layoutManager
        val padding = getDp(20)
        recyclerView?.setPadding(padding, padding, padding, 0)
        // The adapter is created once and kept, and loadData runs before it is attached to the new
        // list.
        if (adapter == null) adapter = createAdapter()
        loadData()
        if (recyclerView?.adapter == null) recyclerView?.adapter = adapter
        return initDialog(layout)
    }

    open fun initDialog(layout: View): Dialog {
        return AlertDialog.Builder(activity!!).setTitle(title).setView(layout)
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->}
            .create()
    }

    open fun loadData() {

    }

    override fun onDismiss(dialog: DialogInterface) {
        // An empty model replaces the old one, so the next showing does not display stale items.
        adapter?.model = MyDynamicWidgetListModel()
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // Dismissing on pause keeps the dialog from staying open when the host goes to the
        // background.
        dialog?.dismiss()
        super.onPause()
    }


    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {

    }

    open fun createAdapter(): MyDynamicWidgetRecyclerAdapter {
        return MyDynamicWidgetRecyclerAdapter(activity!!, MyMapperContext())
    }
}
