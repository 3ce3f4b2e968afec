/*
 * Base implementation of IBaseWidgetFragment that builds a list screen around an
 * IndexFastScrollRecyclerView with swipe-to-refresh and a loading overlay. onCreateView inflates
 * the layout and caches the views on first use, gets the adapter from the abstract createAdapter,
 * and then wires optional swipe/drag handling, the alphabet scroller and the refresh gesture.
 * onActivityCreated then runs the observer hooks and loadData in a fixed order. A global layout
 * listener stretches weighted rows so that short content fills the list height.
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
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.view.IndexFastScrollRecyclerView
import kotlin.math.roundToInt

abstract class BaseWidgetProvider2 : IBaseWidgetFragment {

    override var rootView: View? = null
    override var containerCoordinatorLayout: CoordinatorLayout? = null
    override var recyclerView: IndexFastScrollRecyclerView? = null
    override var layoutManager: RecyclerView.LayoutManager? = null
    override var adapter: MyDynamicWidgetRecyclerAdapter? = null
    override var progressBarFrameLayout: FrameLayout? = null
    override var swipeLayout: SwipeRefreshLayout? = null
    override var reloadFunc: (() -> Unit)? = null

    override var isObserverSet = false
    override var showAlphabetScroller = false
    override var dataLoaded = false
    override var swipeAndDragHelperType: SwipeAndDragHelper.Type? = null
    override var swipeAndDragHelperDelegate: SwipeAndDragHelper.SwipeAndDragHelperDelegate? = null

    var scrollable = true

    override val fragmentMainListId: Int get() = R.id.fragmentDynamicBaseRecyclerView

    override val fragmentLayoutId: Int get() = R.layout.refresh_dynamic_base_fragment

    /**
     * Each cached view or object is created only while its field is null, so repeated calls reuse
     * the same root view and adapter instead of inflating again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(
                    fragmentLayoutId,
                    container,
                    false
            )
        }
        if (containerCoordinatorLayout == null) {
            containerCoordinatorLayout = rootView?.findViewById(
                    R.id.containerCoordinatorLayout
            )
        }
        if (recyclerView == null) {
            recyclerView = rootView?.findViewById(fragmentMainListId)
        }
        if (progressBarFrameLayout == null) {
            progressBarFrameLayout = rootView?.findViewById(R.id.fl_loading)
        }

        if (adapter == null) {
            adapter = createAdapter()
            recyclerView?.adapter = adapter
        }

        // initAdditional and initWeightSystem run only on this first pass, before the default is
        // applied. A subclass can assign layoutManager in initAdditional to replace the
        // LinearLayoutManager fallback.
        if(layoutManager == null) {
            initAdditional()
            initWeightSystem()

            if(layoutManager == null){
                layoutManager = LinearLayoutManager(rootView?.context)
            }
            recyclerView?.layoutManager = layoutManager
        }

        //region swipe and drag
        if (swipeAndDragHelperType != null) {
            // The adapter is non-null here because createAdapter returns a non-null type and has
            // already run.
            val callback =
                    SwipeAndDragHelper(
                            adapter!!,
                            swipeAndDragHelperType!!
                    )

            adapter!!.swipeAndDragHelperDelegate = swipeAndDragHelperDelegate
            val touchHelper = ItemTouchHelper(callback)
            adapter?.touchHelper = touchHelper
            touchHelper.attachToRecyclerView(recyclerView)
        }
        //endregion

        if (showAlphabetScroller) {
            recyclerView?.setAplphabetScroller()
        }

        swipeLayout = rootView?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeLayout?.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        reloadFunc?.invoke()
                    }
                }
        )
        // The refresh gesture is enabled only while a reload function is set. swipeToRefresh can
        // toggle this later.
        swipeLayout?.isEnabled = (this.reloadFunc != null)
        swipeLayout?.isNestedScrollingEnabled = (this.reloadFunc != null)

        return rootView
    }

    // reload func will enable swipe to refresh
    override fun swipeToRefresh(func: (() -> Unit)?) {
        // If this is called before onCreateView, swipeLayout is still null, and onCreateView
        // applies these flags when it finds the layout.
        this.reloadFunc = func
        swipeLayout?.isEnabled = (this.reloadFunc != null)
        swipeLayout?.isNestedScrollingEnabled = (this.reloadFunc != null)
    }

    /**
     * The part of this pixel height that exceeds the action bar size is taken from the space the
     * weighted rows may fill.
     */
    var scrollBarHeight: Int = 0
    //Change the weight of specific rows to fill to the bottom of the scroll view if the overall content of scroll view is less than the list itself
    override fun initWeightSystem() {
        recyclerView?.let{
            // The listener is added once per initWeightSystem call and recomputes row heights on
            // every layout pass.
            it.viewTreeObserver?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    val adapter = recyclerView?.adapter as? MyDynamicWidgetRecyclerAdapter
                    val model = adapter?.model

                    //DOES THE CHANGED CONTENT HEIGHT FIT INTO THE RECYCLER VIEW HEIGHT?
                    val actionBarSize = appContext.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize)).getDimension(0,0f)
                    scrollBarHeightOverToolbar = if (scrollBarHeight > actionBarSize.roundToInt()) scrollBarHeight - actionBarSize.roundToInt() else 0
                    val totalWeightReservedSpace = (recyclerView?.height ?: 0) - scrollBarHeightOverToolbar
                    var totalContainerHeight = 0
                    // The range includes childCount, and the ?. skips the null that getChildAt
                    // returns for an index past the last child.
                    for (i in 0..(recyclerView?.childCount!!)){ recyclerView?.getChildAt(i)?.let{totalContainerHeight+=it.height} }
                    // If the visible rows already fill the reserved space, no row is resized.
                    if(totalContainerHeight >= totalWeightReservedSpace) return

                    var totalHeight = 0
                    var totalWeight = 0
                    //SIZE THE MODEL ACCORDING TO THE APPROPIATE WEIGHT
                    model?.forEachIndexed { index, widget ->
                        if(widget.weight != null) {
                            totalWeight += widget.weight!!
                            recyclerView?.getChildAt(index)?.let { child -> totalHeight += child.height }
                        }
                    }
                    // The weighted rows share their own current heights plus the empty gap.
                    // Example: reserved 856, content 600, weighted rows of 100 and 50 with weights
                    // 1 and 2 give 406. The rows become 135 and 270.
                    totalHeight += (totalWeightReservedSpace - totalContainerHeight)
                    model?.forEachIndexed { index, widget ->
                        if(widget.weight != null) {
                            // A model position is matched to the child view at the same index, so
                            // the result fits only when the visible children start at model item
                            // 0.
                            val ratio:Float = widget.weight!!.toFloat()/totalWeight
                            recyclerView?.getChildAt(index)?.also {
                                // Both the layout height and the minimum height are set, so the
                                // row keeps the computed size.
                                it.layoutParams.height = (totalHeight*ratio).toInt()
                                it.minimumHeight = (totalHeight*ratio).toInt()
                            }
                        }
                    }
                }
            })
        }
    }
    /**
     * This is recomputed on each layout pass from scrollBarHeight and the current action bar size.
     */
    private var scrollBarHeightOverToolbar = 0
    override fun initAdditional(){
        // put additional config here - DON't put stuff that u can simply overrite !
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Activity created
        setValueForObservers()
        if (!isObserverSet) {
            isObserverSet = true
            setObservers()
        }
        loadData()
    }

    override fun setValueForObservers() {
        // set firstly local observers - or init var obs. valuess...
    }

    override fun loadData() {
        // load data - all observers are set
    }

    override fun setObservers() {
        // set view model union data
    }

    override fun onDestroyView() {
    }

    /**
     * Called from onCreateView only while adapter is null, so one adapter serves the whole
     * lifetime of the instance.
     */
    abstract override fun createAdapter(): MyDynamicWidgetRecyclerAdapter

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long){

    }

    override fun showLoading() {
        // The overlay is looked up inside containerCoordinatorLayout. When that view is null, this
        // and hideLoading do nothing.
        containerCoordinatorLayout?.findViewById<View>(R.id.fl_loading)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        containerCoordinatorLayout?.findViewById<View>(R.id.fl_loading)?.visibility = View.GONE
    }

}
