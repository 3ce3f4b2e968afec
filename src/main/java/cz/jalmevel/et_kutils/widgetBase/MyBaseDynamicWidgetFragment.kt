/*
 * Shows a list in a fragment whose view holds an IndexFastScrollRecyclerView, using a layout and
 * list id that subclasses may override. The view is built in onCreateView, where initAdditional
 * runs before the layout manager is set. Data is filled later from onActivityCreated, so
 * recyclerView is always set before reloadData first touches it.
 */
package cz.jalmevel.et_kutils.widgetBase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.view.IndexFastScrollRecyclerView

@Deprecated("Pouzij IBaseWidgetFragment")
abstract class MyBaseDynamicWidgetFragment : Fragment(),
    AdapterView.OnItemClickListener {

    lateinit var rootView: View
    protected lateinit var layoutManager: RecyclerView.LayoutManager
    protected lateinit var recyclerView: IndexFastScrollRecyclerView
    protected lateinit var adapter: MyDynamicWidgetRecyclerAdapter

    private var dataLoaded: Boolean = false

    var showAlphabetScroller: Boolean = false

    open fun getFragmentLayoutId(): Int = R.layout.my_dynamic_base_fragment

    open fun getFragmentMainListId(): Int = R.id.fragmentDynamicBaseRecyclerView

    /**
     * Each call swaps in a new adapter from createAdapter and runs loadData before the adapter is
     * attached to the list. It needs recyclerView, so it must not run before onCreateView.
     */
    fun reloadData() {
        adapter = createAdapter()
        loadData()
        recyclerView.adapter = adapter

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(getFragmentLayoutId(), container, false)!!
        recyclerView = rootView.findViewById(getFragmentMainListId()) as IndexFastScrollRecyclerView

        initAdditional()


        // A subclass can set its own layoutManager in initAdditional; the default
        // LinearLayoutManager is made only when it has not.
        if (!::layoutManager.isInitialized) {
            layoutManager = LinearLayoutManager(activity)
        }
        recyclerView.layoutManager = layoutManager

        // The flag is read only here, so it must be set before the view is created.
        if (showAlphabetScroller){
            recyclerView.setAplphabetScroller()
        }

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        reloadData()

    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {}

    abstract fun initAdditional()

    protected abstract fun createAdapter(): MyDynamicWidgetRecyclerAdapter

    open fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Puts an empty MyDynamicWidgetListModel into the adapter so no list data is kept once the
        // view is gone.
        adapter.model = MyDynamicWidgetListModel()
        dataLoaded = false
    }
}
