/*
 * Tests that the PDF detail activity, run under Robolectric with shadowed PdfRenderer page
 * classes, shows one pager item per PDF page and refuses input it cannot read. pdf() writes a
 * minimal, well-formed PDF into the cache directory, and open() starts the activity through its
 * intentPath factory. Each test then reads either the pager's bound page views or the latest toast
 * and the activity's finishing flag.
 */
package cz.jalmevel.et_kutils.pdf

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.ShadowPage::class])
class PdfDetailApi21ActivityTest {

    /** A small PDF with one page per MediaBox size ("width height"). */
    private fun pdf(vararg sizes: String): File {
        // Object 1 is the catalog, object 2 is the page tree, and pages are numbered from 3. For
        // example, three sizes give Kids [3 0 R 4 0 R 5 0 R] /Count 3.
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${sizes.indices.joinToString(" ") { "${it + 3} 0 R" }}] /Count ${sizes.size} >>"
        ) + sizes.map { "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $it] >>" }
        val out = StringBuilder("%PDF-1.4\n")
        // out.length is read before the append, so each offset is where that object's "n 0 obj"
        // line starts. The text is all ASCII, so character counts equal byte offsets in the
        // written file.
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        // The cross-reference table covers object 0 plus every object. Entry 0 is the fixed
        // free-list head that the PDF format requires.
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        // Each entry is a 10-digit byte offset, generation 00000 and the in-use flag n, in the
        // fixed-width form readers expect.
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        // startxref must hold the xref offset captured before the table was appended, or a reader
        // cannot find the table.
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        // Every call writes the same file name, so a later call replaces the earlier document.
        return File(appContext.cacheDir, "doc.pdf").apply { writeText(out.toString()) }
    }

    /**
     * The path may be null, which the unreadable-input test relies on.
     */
    private fun open(path: String?) = Robolectric.buildActivity(
        PdfDetailApi21Activity::class.java,
        PdfDetailApi21Activity.intentPath(appContext, "Doc", path, null, null)
    ).setup().get()

    @Test
    fun localPdfShowsOnePagePerItem() {
        // Two portrait pages and one landscape page, so pages 0 and 2 have different proportions.
        val activity = open(pdf("612 792", "612 792", "842 595").absolutePath)
        val pager = activity.findViewById<RecyclerView>(R.id.pager)
        fun page(position: Int): String {
            pager.scrollToPosition(position)
            // Robolectric runs no layout pass by itself, so the pager is measured and laid out by
            // hand at 480x800. Without this, the view holder for the scrolled-to position would
            // not exist.
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 480, 800)
            val view = pager.findViewHolderForAdapterPosition(position)!!.itemView as SubsamplingScaleImageView
            return "${view.sWidth}x${view.sHeight}"
        }

        assertEquals(3, pager.adapter!!.itemCount)
        // 2000 high, as wide as the page's proportions give
        assertEquals("1545x2000", page(0))
        // Landscape page: 2000 * 842 / 595 = 2830.25, giving 2830. Page 0 likewise gives 2000 *
        // 612 / 792 = 1545.45, giving 1545.
        assertEquals("2830x2000", page(2))
    }

    @Test
    fun unreadablePdfToastsAndFinishes() {
        // Three cases: no path, a path to a missing file, and a file whose content is plain text
        // rather than PDF.
        for (path in listOf(null, "/no/such/file.pdf", pdf().apply { writeText("plain text") }.absolutePath)) {
            // Resetting keeps a toast from the previous pass from satisfying this pass's
            // assertion.
            ShadowToast.reset()
            val activity = open(path)
            // The path is the assertion message, so a failure names the case that broke.
            assertEquals(path, "Pdf nelze otevřít.", ShadowToast.getTextOfLatestToast())
            assertTrue(path, activity.isFinishing)
        }
    }
}
