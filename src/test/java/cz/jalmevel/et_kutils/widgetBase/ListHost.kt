/*
 * Shared Robolectric helpers for the widget tests. They provide an activity with a 400 px
 * container, fragment hosting that lets the main looper run afterwards, a minimal list fragment
 * that shows given rows, view lookup by adapter position, and a synthetic one-finger gesture.
 * show() and gesture() both end by idling, so callers see bound rows and settled animations before
 * they assert.
 */
package cz.jalmevel.et_kutils.widgetBase

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pub.devrel.easypermissions.EasyPermissions
import java.time.Duration

typealias Row = MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>

/**
 * Advances the paused main looper two seconds, running anything posted within that time, such as
 * animations or delayed callbacks.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/** An activity whose screen is a container 400 px high. */
fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
    // Width -1 is MATCH_PARENT. The fixed 400 px height gives the weighted-row test a known total
    // to share out.
    setContentView(FrameLayout(this).apply { id = R.id.container }, ViewGroup.LayoutParams(-1, 400))
}

fun show(f: Fragment): AppCompatActivity = activity().also {
    // commitNow adds the fragment synchronously, so its views exist before the looper is idled.
    it.supportFragmentManager.beginTransaction().add(R.id.container, f).commitNow()
    idle()
}

/** A caller's list screen: shows its rows and hands permission results on to them. */
open class RowsFragment(val rows: MutableList<Row> = ArrayList()) : MyBaseDynamicWidgetFragment() {
    override fun initAdditional() {}
    override fun createAdapter() = MyDynamicWidgetRecyclerAdapter(requireContext(), MyMapperContext())
    /**
     * The model is filled from rows when the screen loads, so rows appended before show() still
     * appear.
     */
    override fun loadData() = adapter.updateData(MyDynamicWidgetListModel().apply { addAll(rows) })
    /**
     * Permission results are handed to EasyPermissions with every row as a receiver, so a row that
     * requested a permission can react to the grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, *rows.toTypedArray())
}

/**
 * The fragment's rootView is expected to be the RecyclerView itself. The cast fails otherwise.
 */
fun showRows(vararg rows: Row): RecyclerView = RowsFragment(rows.toMutableList()).let { show(it); it.rootView as RecyclerView }

/**
 * The !! throws if the row at that adapter position is not currently bound.
 */
fun <T : View> RecyclerView.v(id: Int, row: Int = 0): T = findViewHolderForAdapterPosition(row)!!.itemView.findViewById(id)

/** A finger put down at (x0, y0), held a second if hold, moved in ten steps to (x1, y1) within 0.1 s, then lifted. */
fun gesture(v: View, x0: Float, y0: Float, x1: Float, y1: Float, hold: Boolean = false) {
    // All events share this down time, so the view treats them as one gesture.
    val t = SystemClock.uptimeMillis()
    // Each event is stamped dt milliseconds after the down time, with meta state 0.
    fun ev(a: Int, x: Float, y: Float, dt: Long) = v.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, a, x, y, 0))
    ev(MotionEvent.ACTION_DOWN, x0, y0, 0)
    // Holding for a second before moving lets long-press timeouts fire, which starts a drag.
    if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val t1 = if (hold) 1000L else 0L
    // For example, x0 = 20 and x1 = 180 give moves at 36, 52 … 180, timed 10 … 100 ms after t1.
    for (i in 1..10) ev(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, t1 + 10L * i)
    // The lift comes at t1 + 100, the same time as the last move, so the motion reads as fast
    // enough to be a fling.
    ev(MotionEvent.ACTION_UP, x1, y1, t1 + 100)
    idle()
}
