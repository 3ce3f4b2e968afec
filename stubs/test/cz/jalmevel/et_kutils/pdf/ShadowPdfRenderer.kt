// Stand-in for android.graphics.pdf.PdfRenderer, which Robolectric cannot run (pdfium is not in
// it); tests load it with @Config(shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.ShadowPage::class]).
// The page count and page sizes come from the file's /Type /Page objects and their /MediaBox
// (or the one their /Pages object gives them); pages render blank.
package cz.jalmevel.et_kutils.pdf

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.roundToInt

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {

    @RealObject
    private lateinit var real: PdfRenderer
    private lateinit var input: ParcelFileDescriptor

    /** Width and height of each page in points, in file order. */
    private lateinit var sizes: List<Pair<Int, Int>>
    private var opened = false

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("not a PDF file")
        val objects = Regex("""\d+\s+\d+\s+obj\b(.*?)endobj""", RegexOption.DOT_MATCHES_ALL)
            .findAll(text).map { it.value }.toList()
        val inherited = objects.firstOrNull { PAGES.containsMatchIn(it) }?.let { MEDIA_BOX.find(it) }
        sizes = objects.filter { PAGE.containsMatchIn(it) }.map {
            val box = (MEDIA_BOX.find(it) ?: inherited ?: throw IOException("page without /MediaBox"))
                .groupValues.drop(1).map(String::toFloat)
            Pair((box[2] - box[0]).roundToInt(), (box[3] - box[1]).roundToInt())
        }
        this.input = input
    }

    @Implementation
    fun getPageCount(): Int = sizes.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        check(!opened) { "Current page not closed" }
        require(index in sizes.indices) { "Invalid page index" }
        opened = true
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, real),
            ClassParameter.from(Int::class.javaPrimitiveType, index)
        )
    }

    /**
     * Unlike PdfRenderer.close, which throws IllegalStateException while a page is open or once
     * the renderer is closed, this only closes the descriptor. getPageCount and openPage here also
     * skip the real class's closed check.
     */
    @Implementation
    fun close() {
        input.close()
    }

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        private lateinit var renderer: ShadowPdfRenderer
        private var index = 0

        @Implementation
        fun __constructor__(renderer: PdfRenderer, index: Int) {
            this.renderer = Shadow.extract(renderer)
            this.index = index
        }

        @Implementation
        fun getIndex(): Int = index

        @Implementation
        fun getWidth(): Int = renderer.sizes[index].first

        @Implementation
        fun getHeight(): Int = renderer.sizes[index].second

        /** A blank page: the bitmap keeps what it holds. */
        @Implementation
        fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        }

        @Implementation
        fun close() {
            // A second close raises nothing here, unlike the real Page.close, which throws
            // IllegalStateException.
            renderer.opened = false
        }
    }

    private companion object {
        val PAGE = Regex("""/Type\s*/Page(?![A-Za-z])""")
        val PAGES = Regex("""/Type\s*/Pages\b""")
        val MEDIA_BOX = Regex("""/MediaBox\s*\[\s*(-?[\d.]+)\s+(-?[\d.]+)\s+(-?[\d.]+)\s+(-?[\d.]+)\s*]""")
    }
}
