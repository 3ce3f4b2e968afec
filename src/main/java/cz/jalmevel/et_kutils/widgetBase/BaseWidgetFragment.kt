/*
 * A concrete Android fragment that holds the state IBaseWidgetFragment declares and hands its view
 * lifecycle to that interface's default methods. The calls are ordered: the interface runs before
 * Fragment's teardown in onDestroyView, and after Fragment's setup in onActivityCreated.
 */
package cz.jalmevel.et_kutils.widgetBase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cz.jalmevel.et_kutils.view.IndexFastScrollRecyclerView

@Suppress("MemberVisibilityCanBePrivate")
class BaseWidgetFragment : Fragment(), IBaseWidgetFragment {

	// region PROPERTIES

	// region override of IBaseWidgetFragment

	override var dataLoaded: Boolean = false
	override var showAlphabetScroller: Boolean = false

	override var isObserverSet: Boolean = false
	override var reloadFunc: (() -> Unit)? = null
	override var swipeAndDragHelperDelegate: SwipeAndDragHelper.SwipeAndDragHelperDelegate? = null
	override var swipeAndDragHelperType: SwipeAndDragHelper.Type? = null

	override var adapter: MyDynamicWidgetRecyclerAdapter? = null
	override var layoutManager: RecyclerView.LayoutManager? = null
	override var rootView: View? = null
	override var containerCoordinatorLayout: CoordinatorLayout? = null
	override var swipeLayout: SwipeRefreshLayout? = null
	override var recyclerView: IndexFastScrollRecyclerView? = null
	override var progressBarFrameLayout: FrameLayout? = null

	/**
	 * Call this only while the fragment is attached to an activity, because activity!! throws
	 * otherwise.
	 */
	override fun createAdapter(): MyDynamicWidgetRecyclerAdapter = MyDynamicWidgetRecyclerAdapter(activity!!, MyMapperContext())
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?): View? {
		// Only the interface's default view creation runs here, and Fragment's own onCreateView is
		// never called.
		return super<IBaseWidgetFragment>.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onDestroyView() {
		// The interface cleanup runs first, while Fragment has not yet run its own view teardown.
		super<IBaseWidgetFragment>.onDestroyView()
		super<Fragment>.onDestroyView()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super<Fragment>.onActivityCreated(savedInstanceState)
		// The interface setup runs only after Fragment has finished its own activity-created step.
		super<IBaseWidgetFragment>.onActivityCreated(savedInstanceState)
	}

	// endregion

	// endregion

}
