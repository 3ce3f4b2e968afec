/*
 * Renders block JSON into a RecyclerView through BlockRenderer.getWidgetsFromJson and inspects the
 * resulting rows: labels with list prefixes, text sizes and colors, link handling, image sizing
 * and table cells. show builds a fresh activity for each call and places a tall RecyclerView in
 * it, so every row is laid out, then idles the main looper before any checks. row, at and label
 * reach into the row views by position and child index. custom supplies an IRederCustomWidget that
 * replaces size-6 headers outside tables, or custom blocks inside table cells, and returns null
 * everywhere else so the default widget is used.
 */
package cz.jalmevel.et_kutils.html.utils

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.html.parser.Block
import cz.jalmevel.et_kutils.html.parser.BlockType
import cz.jalmevel.et_kutils.html.parser.HTMLParser
import cz.jalmevel.et_kutils.html.parser.HTMLParserTest
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetListModel
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetRecyclerAdapter
import cz.jalmevel.et_kutils.widgetBase.MyMapperContext
import cz.jalmevel.et_kutils.widgetBase.widgets.TextWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BlockRendererTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var rv: RecyclerView
    /**
     * A getter, because activity exists only after show has run.
     */
    private val accent get() = ContextCompat.getColor(activity, R.color.colorAccent)

    private fun show(json: String, custom: IRederCustomWidget? = null, onLink: ((String, Int) -> Boolean)? = null) {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        // -1 is MATCH_PARENT, and the 5000 px height keeps every row laid out so
        // findViewByPosition never returns null.
        activity.setContentView(rv, ViewGroup.LayoutParams(-1, 5000))
        rv.adapter = MyDynamicWidgetRecyclerAdapter(activity, MyMapperContext()).apply {
            model = MyDynamicWidgetListModel().apply { addAll(BlockRenderer.getWidgetsFromJson(json, custom, onLink)) }
        }
        // Runs pending main-thread work so the adapter has bound its rows before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(i: Int) = rv.layoutManager!!.findViewByPosition(i)!!
    /**
     * Walks child indexes in order, so at(0, 2) is the third child of the first child.
     */
    private fun View.at(vararg i: Int) = i.fold(this) { v, n -> (v as ViewGroup).getChildAt(n) }
    /**
     * Rows without a prefixTextView contribute only their main text.
     */
    private fun View.label() = listOfNotNull(findViewById<TextView>(R.id.prefixTextView)?.text,
        findViewById<TextView>(R.id.textView).text).joinToString("")
    private fun tv(i: Int) = row(i).findViewById<TextView>(R.id.textView)
    private fun custom(inCell: Boolean) = object : IRederCustomWidget {
        override fun renderCustomWidget(block: Block) =
            if (!inCell && block.size == 6) TextWidget().apply { text = "custom ${block.text}" } else null
        override fun renderCustomTableWidget(block: Block) =
            if (inCell && block.type == BlockType.custom) TextWidget().apply { text = "${block.text}" } else null
    }

    @Test
    fun showsParsedPageAsWidgetRows() {
        val dir = Files.createTempDirectory("img").toFile()
        ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", File(dir, "pic.png"))
        show(HTMLParser().parseToString(HTMLParserTest.PAGE, "file://${dir.path}"), custom(false))

        assertEquals(14, rv.adapter!!.itemCount)
        // Inline tags show as plain text, unordered items get a bullet prefix and ordered items a
        // number.
        assertEquals(listOf("Title", "Hello world, see docs. Call 777 123 456.", "custom Small", "\u2022 One", "\u2022 Two x", "1. First"),
            listOf(0, 1, 2, 3, 4, 6).map { row(it).label() })
        // Rows that hold links show them in the accent color.
        assertEquals(listOf(accent, accent), listOf(1, 4).map { tv(it).linkTextColors.defaultColor })
        // row(8) holds the whole table, and at(r, c, 0) reaches the first block of cell c in table
        // row r.
        assertEquals(listOf("Name", "Value", "a", "b"), listOf(0, 1).flatMap { r -> listOf(0, 1).map { row(8).at(r, it, 0).label() } })
        val image = row(10).findViewById<ImageView>(R.id.imageView)
        // The image loads asynchronously; it retries up to 500 times, about 5 s, while the
        // drawable is missing or still square, which the 40×20 file is not.
        repeat(500) {
            if (image.drawable?.let { it.intrinsicWidth == it.intrinsicHeight } != false) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // The loaded picture keeps the file's 2:1 ratio.
        assertEquals(image.drawable.intrinsicWidth, 2 * image.drawable.intrinsicHeight)
    }

    @Test
    fun linksGoToOnLinkClickElseToChromeTab() {
        val clicked = ArrayList<String>()
        // onLink returns true only for tel: links; the other links go on to a Custom Tab.
        show("""[{"type":"paragraph","text":"<a href='tel:1'>t</a> <a href='https://a.cz'>a</a>"},
            {"type":"unordered_list_start"},{"type":"list_item","text":"<a href='tel:2'>t</a>"},{"type":"unordered_list_end"},
            {"type":"image","src":"x.png","url":"https://img.cz"}]""") { url, color ->
            clicked.add("$url $color")
            url.startsWith("tel:")
        }
        // Finds the URLSpan with that url in the row's text and fires it the way a tap would.
        fun click(i: Int, url: String) = tv(i).let { tv ->
            (tv.text as Spanned).getSpans(0, tv.length(), URLSpan::class.java).first { it.url == url }.onClick(tv)
        }
        fun started(url: String) = shadowOf(activity).nextStartedActivity.let {
            // A Custom Tab opens as ACTION_VIEW on the url, with the accent as its toolbar color.
            assertEquals(listOf(Intent.ACTION_VIEW, url, accent), listOf(it.action, it.dataString, it.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0)))
        }

        click(0, "tel:1")
        click(1, "tel:2")
        assertEquals(listOf("tel:1 $accent", "tel:2 $accent"), clicked)
        // Links that onLink accepted start no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        click(0, "https://a.cz")
        started("https://a.cz")
        // Tapping an image row opens the image's url.
        row(3).performClick()
        started("https://img.cz")
    }

    @Test
    fun sizesPrefixesRatiosAndTableCells() {
        show("""[{"type":"header","text":"H1","size":1},{"type":"header","text":"H6"},
            {"type":"ordered_list_start"},{"type":"list_item","text":"a"},{"type":"space"},{"type":"list_item","text":"b"},{"type":"ordered_list_end"},
            {"type":"unordered_list_start"},{"type":"list_item","text":"c"},{"type":"unordered_list_end"},
            {"type":"custom","text":"x"},{"type":"image","src":"x.png","width":4,"height":3},
            {"type":"table_start"},{"type":"row_start"},
            {"type":"table_cell","width":3,"blocks":[{"type":"ordered_list_start"},{"type":"list_item","text":"i"},{"type":"ordered_list_end"},{"type":"paragraph","text":"p"}]},
            {"type":"table_cell","width":1,"blocks":[{"type":"custom","text":"k"}]},{"type":"row_end"},{"type":"table_end"},{"type":"horizontal_line"}]""", custom(true))

        // Eleven rows, even though the list and table markers in the JSON are more numerous.
        assertEquals(11, rv.adapter!!.itemCount)
        assertEquals(listOf(26f, 16f), listOf(0, 1).map { tv(it).textSize })
        // The space block between a and b does not restart numbering, so b is item 2.
        assertEquals(listOf("1. a", "2. b", "\u2022 c"), listOf(2, 3, 5).map { row(it).label() })
        // The first child is the prefix: black for numbers, accent for bullets.
        assertEquals(listOf(activity.getColor(R.color.black), accent), listOf(2, 5).map { (row(it).at(0) as TextView).currentTextColor })
        val image = row(7).findViewById<ImageView>(R.id.imageView)
        // With the 4:3 ratio, a width of 288 gives 288 × 3 / 4 = 216.
        assertEquals(listOf(288, 216), listOf(image.width, image.height))
        val cells = row(8).at(0) as ViewGroup
        // Cell widths become percentages of their sum: 3 of 4 gives 75, and 1 of 4 gives 25.
        assertEquals(listOf(75f, 25f), listOf(0, 1).map { (cells.getChildAt(it).layoutParams as LinearLayout.LayoutParams).weight })
        // In the first cell, the list item is child 0 and the paragraph child 2; the custom block
        // in the second cell comes from renderCustomTableWidget.
        assertEquals(listOf("1. i", "p", "k"), listOf(cells.at(0, 0), cells.at(0, 2), cells.at(1, 0)).map { it.label() })
        val line = row(10).findViewById<View>(R.id.spaceView)
        // The horizontal line is a spaceView filled with the accent color, with a left margin of
        // 16 and top and bottom margins of 8.
        assertEquals(listOf(accent, 16, 8, 8), (line.layoutParams as ViewGroup.MarginLayoutParams).let {
            listOf((line.background as ColorDrawable).color, it.leftMargin, it.topMargin, it.bottomMargin) })
    }
}
