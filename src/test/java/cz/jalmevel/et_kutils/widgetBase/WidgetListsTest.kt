/*
 * Tests the list screens built from dynamic widgets. These are the base fragment, the provider,
 * the alert dialog fragment and the side dialog, each showing its model's rows. The file also
 * covers the loading overlay, pull-to-refresh, weighted row heights, swipe-away and drag
 * reordering, and the alphabet scroller. bases() runs one scenario against both the fragment and
 * the provider, applying settings before their views are created.
 */
package cz.jalmevel.et_kutils.widgetBase

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.widgetBase.widgets.SpaceWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.TextWidget
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The expected order of the rows that cities() builds by default.
 */
private val names = listOf("Brno", "Praha", "Ostrava")

private fun model(vararg rows: Row) = MyDynamicWidgetListModel().apply { addAll(rows) }

/**
 * Each row is a TextWidget whose shown text and search text are the same name.
 */
private fun cities(n: List<String> = names) = model(*n.map { TextWidget().apply { text = it; searchText = it } }.toTypedArray())

/**
 * Reads only the rows currently attached, in on-screen order, not the adapter's whole list.
 */
private fun texts(list: RecyclerView) = list.children.map { it.findViewById<TextView>(R.id.textView).text.toString() }.toList()

/** A caller's provider of a list screen's parts, which the screen holding it calls. */
class CityProvider(val rows: () -> MyDynamicWidgetListModel) : BaseWidgetProvider2() {
    override fun createAdapter() = MyDynamicWidgetRecyclerAdapter(appContext, MyMapperContext())
    // The adapter must already exist when the screen calls loadData, or the !! throws.
    override fun loadData() = adapter!!.updateData(rows())
}

class CityDialog : MyBaseDynamicWidgetDialogFragment() {
    /**
     * Shown as the AlertDialog's title, as checked in the dialog test.
     */
    override var title = "Města"
    override fun loadData() = adapter!!.updateData(cities())
}

class CitySideDialog : MyBaseSideWidgetDialogFragment() {
    override fun loadData() = adapter!!.updateData(cities())
}

@RunWith(RobolectricTestRunner::class)
class WidgetListsTest {

    // BaseWidgetFragment and a BaseWidgetProvider2 showing rows, each set up before its views are made.
    private fun bases(rows: () -> MyDynamicWidgetListModel, setup: IBaseWidgetFragment.() -> Unit = {}): List<IBaseWidgetFragment> {
        // setup runs before show(), so its settings are in place when the fragment creates its
        // views.
        val f = BaseWidgetFragment().apply(setup)
        show(f)
        // The fragment's model is pushed in after it is shown, because the base fragment loads
        // nothing of its own.
        f.adapter!!.updateData(rows())
        val p = CityProvider(rows).apply(setup)
        // The provider's view is inflated with no parent and added to a second activity's
        // container by hand.
        activity().apply { findViewById<ViewGroup>(R.id.container).addView(p.onCreateView(layoutInflater, null, null)) }
        // No fragment manager drives the provider, so its activity-created step is called
        // directly.
        p.onActivityCreated(null)
        idle()
        return listOf(f, p)
    }

    @Test
    fun baseWidgetFragmentAndProviderShowTheModelsWidgets() {
        bases({ cities() }).forEach { assertEquals(names, texts(it.recyclerView!!)) }
    }

    @Test
    fun dynamicWidgetFragmentShowsTheModelsWidgets() {
        assertEquals(names, texts(showRows(*cities().toTypedArray())))
    }

    @Test
    fun dialogFragmentShowsTheModelsWidgets() {
        // Shown with a null tag. The dialog is then found through ShadowDialog.
        CityDialog().show(activity().supportFragmentManager, null)
        idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Města", d.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        assertEquals(names, texts(d.findViewById(R.id.recyclerView)!!))
    }

    @Test
    fun sideDialogComesFromItsEdgeAndFlingsBackThere() {
        // Slides in from the left at a fixed width of 200 px.
        CitySideDialog().apply { setDirection(MyBaseSideWidgetDialogFragment.Direction.FROM_LEFT); setWidth(pixels = 200) }
            .show(activity().supportFragmentManager, null)
        idle()
        val d = ShadowDialog.getLatestDialog()
        val list = d.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(names, texts(list))
        assertEquals(200, list.width)
        assertEquals(Gravity.LEFT or Gravity.TOP, d.window!!.attributes.gravity)
        assertEquals(R.style.LeftRightAnimation, d.window!!.attributes.windowAnimations)
        // A fast move away from the left edge leaves the dialog open.
        gesture(list, 20f, 10f, 180f, 10f)
        assertTrue(d.isShowing)
        // The same fast move back toward the left edge it came from dismisses it.
        gesture(list, 180f, 10f, 20f, 10f)
        assertFalse(d.isShowing)
    }

    @Test
    fun loadingAndSwipeToRefresh() {
        bases({ cities() }).forEach {
            val loading = it.rootView!!.findViewById<View>(R.id.fl_loading)
            it.showLoading()
            assertEquals(View.VISIBLE, loading.visibility)
            it.hideLoading()
            assertEquals(View.GONE, loading.visibility)

            val swipe = it.swipeLayout!!
            // Pulls down 295 px from near the top. With no refresh callback set, no refresh
            // starts.
            gesture(swipe, 100f, 5f, 100f, 300f)
            assertFalse(swipe.isRefreshing)
            // The spinner calls the reload func when its animation ends, which Robolectric (drawing no frames) never tells it.
            it.swipeToRefresh { }
            gesture(swipe, 100f, 5f, 100f, 300f)
            assertTrue(swipe.isRefreshing)
            // Passing null turns pull-to-refresh off entirely, disabling the layout.
            it.swipeToRefresh(null)
            assertFalse(swipe.isEnabled)
        }
    }

    @Test
    fun weightedRowsShareTheLeftoverHeight() {
        // The 400 px container minus the fixed 100 px row leaves 300 px, split 1:3 into 75 and
        // 225.
        bases({ model(SpaceWidget().apply { heightPx = 100 }, SpaceWidget().apply { weight = 1 }, SpaceWidget().apply { weight = 3 }) })
            .forEach { assertEquals(listOf(100, 75, 225), it.recyclerView!!.children.map { c -> c.height }.toList()) }
    }

    @Test
    fun rowsSwipeAwayAndDragToNewPlaces() {
        // Calls from both screens land in one list, which is cleared before each screen's checks.
        val calls = ArrayList<String>()
        bases({ cities() }) {
            swipeAndDragHelperType = SwipeAndDragHelper.Type.SWIPE_AND_DRAG
            swipeAndDragHelperDelegate = object : SwipeAndDragHelper.SwipeAndDragHelperDelegate {
                override fun onViewMoved(oldPosition: Int, newPosition: Int) { calls += "moved $oldPosition>$newPosition" }
                override fun onViewSwiped(position: Int) { calls += "swiped $position" }
            }
        }.forEach {
            calls.clear()
            val list = it.recyclerView!!
            val h = list.getChildAt(0).height.toFloat()
            // A horizontal swipe across most of the width at row 0's mid-height removes Brno,
            // reported as swiped 0.
            gesture(list, 10f, h / 2, list.width * 0.9f, h / 2)
            assertEquals(listOf("Praha", "Ostrava"), texts(list))
            // Holding starts a drag on the new row 0 (Praha). Moving down to twice the row height
            // passes Ostrava, reported as moved 0>1.
            gesture(list, 50f, h / 2, 50f, h * 2, hold = true)
            assertEquals(listOf("Ostrava", "Praha"), texts(list))
            assertEquals(listOf("swiped 0", "moved 0>1"), calls)
        }
    }

    @Test
    fun alphabetIndexJumpsToTheTouchedLetter() {
        // 26 rows, one per letter A–Z, with the alphabet index shown.
        bases({ cities(('A'..'Z').map { "$it-město" }) }) { showAlphabetScroller = true }.forEach {
            val list = it.recyclerView!!
            // A tap near the right edge, at the centre of the 13th of 26 equal bands. M is the
            // 13th letter, at index 12.
            gesture(list, list.width - 2f, list.height * 12.5f / 26, list.width - 2f, list.height * 12.5f / 26)
            assertEquals(12, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
            assertEquals("M-město", texts(list)[0])
        }
    }
}
