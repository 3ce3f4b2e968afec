/*
 * Drives survey JSON through SurvayUtils into a MyDynamicWidgetRecyclerAdapter shown in a real
 * RecyclerView under Robolectric, then checks the rows by their view ids. The first test parses a
 * one-page survey and lays the list out. It opens and closes rows through their title rows,
 * touches a rating, and rebinds the rows both in place and in a second list. The second test
 * checks which pages and element types yield widgets. The helpers share the activity field:
 * newList builds a list, layOut must run before rows are read, and stars counts the filled circles
 * a rating bar draws.
 */
package cz.jalmevel.et_kutils

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetRecyclerAdapter
import cz.jalmevel.et_kutils.widgetBase.MyMapperContext
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.survay.RatingSurvayWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas

@RunWith(RobolectricTestRunner::class)
class SurvayUtilsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A widget list showing the adapter's rows. */
    private fun newList(adapter: MyDynamicWidgetRecyclerAdapter) =
        RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter }

    /** Lays the list out and returns its rows. */
    private fun layOut(list: RecyclerView): List<View> {
        // Exact 480 by 2000 pixel specs make the list tall enough for every row to be bound, so
        // findViewHolderForAdapterPosition finds a holder at each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.child(id: Int): View = findViewById(id)

    /** Stars the rating bar draws filled. */
    private fun stars(bar: View): Int {
        val canvas = Canvas()
        bar.draw(canvas)
        val shadow = Shadow.extract<ShadowLegacyCanvas>(canvas)
        // Robolectric's legacy canvas records each drawn circle with its paint; only FILL-style
        // circles are counted, so outlined stars are left out.
        return (0 until shadow.circlePaintHistoryCount).count { shadow.getDrawnCircle(it).paint.style == Paint.Style.FILL }
    }

    @Test
    fun surveyJsonShowsOneRowPerElement() {
        val json = """{"pages":[{"elements":[
            {"type":"radiogroup","name":"Q1","commentText":"pick one","choices":["a","b"]},
            {"type":"checkbox","name":"Q2","choices":["x","y","z"]},
            {"type":"text","name":"Q3"},
            {"type":"rating","name":"Q4"}]}]}"""
        val adapter = MyDynamicWidgetRecyclerAdapter(activity, MyMapperContext())
        adapter.model = SurvayUtils.getSurwayFromJson(json)!!.getModel()
        val list = newList(adapter)
        var rows = layOut(list)

        // Each title is the element's name, a space, then its commentText, or nothing after the
        // space when the element has none.
        assertEquals(listOf("Q1 pick one", "Q2 ", "Q3 ", "Q4 "), rows.map { (it.child(R.id.titleTextView) as TextView).text.toString() })
        val radios = rows[0].child(R.id.radioGroup) as ViewGroup
        assertEquals(2, radios.childCount)
        assertEquals(3, (rows[1].child(R.id.checkBoxLinearLayout) as ViewGroup).childCount)
        // Rows start closed; each click on the title row flips the visibility of the row's
        // choices.
        assertEquals(View.GONE, radios.visibility)
        rows[0].child(R.id.titleLinearLayout).performClick()
        assertEquals(View.VISIBLE, radios.visibility)
        rows[0].child(R.id.titleLinearLayout).performClick()
        assertEquals(View.GONE, radios.visibility)

        // open the rating and touch its fourth star
        rows[1].child(R.id.titleLinearLayout).performClick()
        rows[3].child(R.id.titleLinearLayout).performClick()
        // Rows are laid out and fetched again after the two rows were opened, so the bar has a
        // measured width before the touch uses it.
        rows = layOut(list)
        val bar = rows[3].child(R.id.ratingBar)
        val t = SystemClock.uptimeMillis()
        // A down event at 70% of the bar's width is expected to fill four stars.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width * 0.7f, 5f, 0))
        assertEquals(4, stars(bar))

        // bound again, in place and in a new list: choices once, open rows open, the rating kept
        adapter.notifyDataSetChanged()
        // The loop checks the rebound rows of the original list and the rows of a fresh list on
        // the same adapter, so the kept state must come from the adapter's model and not from the
        // old views.
        for (again in listOf(list, newList(adapter)).map(::layOut)) {
            assertEquals(3, (again[1].child(R.id.checkBoxLinearLayout) as ViewGroup).childCount)
            assertEquals(View.VISIBLE, again[1].child(R.id.checkBoxLinearLayout).visibility)
            // Row 0 was clicked twice above and row 1 once, so only row 1 is expected open.
            assertEquals(View.GONE, again[0].child(R.id.radioGroup).visibility)
            assertEquals(4, stars(again[3].child(R.id.ratingBar)))
        }
        // the row's view reused by another rating leaves this one's rating alone
        RatingSurvayWidget(9).bind(MyDynamicWidget.DynamicViewHolder(rows[3]))
        assertEquals(0, stars(rows[3].child(R.id.ratingBar)))
        assertEquals(4f, (adapter.model[3] as RatingSurvayWidget).ratingVal)
    }

    @Test
    fun onlyTheFirstPageAndKnownTypesGiveWidgets() {
        // Each JSON lacks a usable first page: no pages key, an empty array, a null page, or a
        // page without elements. All of them give an empty model, and getSurwayFromJson still
        // returns non-null.
        for (json in listOf("{}", """{"pages":[]}""", """{"pages":[null]}""", """{"pages":[{}]}""")) {
            assertEquals(json, 0, SurvayUtils.getSurwayFromJson(json)!!.getModel().size)
        }
        // elements of an unknown type or none get no widget but keep their index; a null one doesn't count
        val model = SurvayUtils.getSurwayFromJson("""{"pages":[
            {"elements":[{"type":"text"},{"type":"dropdown"},{"name":"no type"},null,{"type":"rating"}]},
            {"elements":[{"type":"checkbox"}]}]}""")!!.getModel()
        // Trace: text gets index 0, dropdown (1) and the typeless element (2) are skipped, the
        // null is not counted, so rating gets id 3; the checkbox on the second page is never read.
        assertEquals(listOf("TextSurvayWidget 0", "RatingSurvayWidget 3"), model.map { "${it.javaClass.simpleName} ${it.id}" })
    }
}
