/*
 * Provides default behaviour for a fragment-like screen that shows a list of dynamic widgets with
 * optional swipe-to-refresh, swipe/drag handling, an alphabet scroller and a loading overlay.
 * Implementers supply storage for every property and the createAdapter factory, and forward the
 * host's lifecycle calls. onCreateView inflates and finds the views once, then wires the adapter,
 * layout manager and helpers. onActivityCreated runs setValueForObservers, then setObservers at
 * most once, then loadData. Refresh stays disabled until swipeToRefresh is given a function.
 */
package cz.jalmevel.et_kutils.widgetBase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.view.IndexFastScrollRecyclerView

interface IBaseWidgetFragment {
    /**
     * Cached across calls, so a repeated onCreateView reuses the inflated view and the views
     * already found in it.
     */
    open var rootView: View?
    open var containerCoordinatorLayout: CoordinatorLayout?
    open var recyclerView: IndexFastScrollRecyclerView?
    open var progressBarFrameLayout: FrameLayout?
    open var adapter: MyDynamicWidgetRecyclerAdapter?
    open var layoutManager: RecyclerView.LayoutManager?
    open var swipeLayout: SwipeRefreshLayout?
    open var swipeAndDragHelperType: SwipeAndDragHelper.Type?
    open var swipeAndDragHelperDelegate: SwipeAndDragHelper.SwipeAndDragHelperDelegate?
    open var dataLoaded: Boolean
    open var showAlphabetScroller: Boolean
    open var reloadFunc: (() -> Unit)?
    open var isObserverSet:Boolean

    fun initAdditional() {}

    // When the content is shorter than the list, weighted widgets share the leftover height by weight
    fun initWeightSystem() {
        // The listener is never removed, so the height redistribution runs again on every layout
        // pass.
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val adapter = recyclerView?.adapter as? MyDynamicWidgetRecyclerAdapter
                val model = adapter?.model
                val height = recyclerView?.height
                // realSize adds up the heights of the children that are laid out; when they
                // already fill the list, nothing is stretched.
                var realSize = 0
                for (i in 0..recyclerView?.childCount!!)
                    realSize += recyclerView?.getChildAt(i)?.height?: 0
                if (realSize >= height!!) return
                // Only items with a weight count here, and the model position is used directly as
                // the child index.
                var weightSum = 0
                var heightSum = 0
                model?.forEachIndexed { index, it ->
                    if(it.weight != null) {
                        weightSum += it.weight!!
                        heightSum += recyclerView?.getChildAt(index)?.height ?: 0
                    }
                }
                // Weighted items share their own heights plus the empty space, e.g. list 1000,
                // children 600, weighted items of 100 px with weights 1 and 3: heightSum 600,
                // giving 150 and 450.
                heightSum += (height - realSize)
                model?.forEachIndexed { index, it ->
                    if(it.weight != null) {
                        val percent = it.weight!!.toFloat() / weightSum
                    recyclerView?.getChildAt(index)?.apply {
                        // Both the layout height and the minimum height are set, so the child
                        // cannot measure shorter than its share.
                        this.layoutParams.height = (heightSum * percent).toInt()
                        this.minimumHeight = (heightSum * percent).toInt()
                        }

                    }
                }
            }
        })
    }

    fun setValueForObservers() {}

    fun onActivityCreated(savedInstanceState: Bundle?) {
        setValueForObservers()
        if(!isObserverSet) {
           isObserverSet = true
           setObservers()
        }
        loadData()
    }

    fun setObservers() {}

    fun loadData() {}

    fun createAdapter(): MyDynamicWidgetRecyclerAdapter

    val fragmentLayoutId: Int
        get() = R.layout.refresh_dynamic_base_fragment

    val fragmentMainListId: Int
        get() = R.id.fragmentDynamicBaseRecyclerView

    fun onDestroyView() {}

    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if(rootView == null) {
            rootView = inflater.inflate(fragmentLayoutId, container, false)!!
        }
        if(containerCoordinatorLayout == null) {
            containerCoordinatorLayout = rootView?.findViewById(R.id.containerCoordinatorLayout)
        }
        if (recyclerView == null) {
            recyclerView = rootView?.findViewById(fragmentMainListId)
        }
        if (progressBarFrameLayout == null) {
            progressBarFrameLayout = rootView?.findViewById(R.id.fl_loading)
        }
        // The weight listener and initAdditional are tied to adapter creation, so they run once
        // per adapter, not once per onCreateView.
        if (adapter == null) {
            adapter = createAdapter()
            recyclerView?.adapter = adapter
            initWeightSystem()
            initAdditional()
        }
        if(layoutManager == null) {
            layoutManager = LinearLayoutManager(rootView?.context)
        }
        recyclerView?.layoutManager = layoutManager
        // A new ItemTouchHelper is built and attached on each call while a type is set, and it is
        // stored on the adapter.
        if (swipeAndDragHelperType != null) {
            val swipeAndDragHelper =
                SwipeAndDragHelper(
                    adapter!!,
                    swipeAndDragHelperType!!
                )
            adapter!!.swipeAndDragHelperDelegate = swipeAndDragHelperDelegate
            val itemTouchHelper = ItemTouchHelper(swipeAndDragHelper)
            adapter?.touchHelper = itemTouchHelper
            itemTouchHelper.attachToRecyclerView(recyclerView)
        }
        if (showAlphabetScroller) {
            recyclerView?.apply {
                setAplphabetScroller()
            }
        }
        swipeLayout = rootView?.findViewById(R.id.swipeRefreshLayout)
        // The listener reads reloadFunc at refresh time, so later swipeToRefresh calls take effect
        // without re-registering.
        swipeLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                reloadFunc?.invoke()
            }

        })
        // Called with no function, so refresh and nested scrolling start disabled until a caller
        // passes one.
        swipeToRefresh()
        return rootView
    }

    fun swipeToRefresh(func: (() -> Unit)? = null) {
        // A null func turns off both the refresh gesture and nested scrolling and clears
        // reloadFunc.
        swipeLayout?.isEnabled = func != null
        swipeLayout?.isNestedScrollingEnabled = func != null
        reloadFunc = func
    }

    fun showLoading() {
        containerCoordinatorLayout?.apply {
            // The loading view is looked up inside the coordinator layout each time, not taken
            // from progressBarFrameLayout.
            findViewById<View?>(R.id.fl_loading)?.visibility = View.VISIBLE
        }
    }

    fun hideLoading() {
        containerCoordinatorLayout?.apply {
            findViewById<View?>(R.id.fl_loading)?.visibility = View.GONE
        }
    }

    fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {

    }
}
