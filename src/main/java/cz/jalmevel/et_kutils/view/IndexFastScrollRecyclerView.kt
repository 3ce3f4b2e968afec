/*
 * Builds its letter index on demand from the adapter's rows, recomputing it on each draw and each
 * touch on the index, so it follows model changes without extra calls; it stays empty unless the
 * adapter is a MyDynamicWidgetRecyclerAdapter. A down event inside the right-hand strip is
 * intercepted, so child rows never see it. onTouchEvent then remembers that the gesture began
 * there and keeps scrolling while the finger moves. Up or cancel hands touches back to normal list
 * scrolling.
 */
package cz.jalmevel.et_kutils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetRecyclerAdapter

/**
 * A RecyclerView that, after setAplphabetScroller(), shows along its right edge the first letters
 * of its rows' searchText; touching a letter scrolls to the first row starting with it.
 */
class IndexFastScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var showIndex = false
    private var indexTouched = false
    /**
     * Width of the touchable index strip: 24 dp in pixels, e.g. 72 px at density 3.
     */
    private val indexWidthPx = 24 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    fun setAplphabetScroller() {
        showIndex = true
        invalidate()
    }

    private fun rows() = (adapter as? MyDynamicWidgetRecyclerAdapter)?.model ?: emptyList()

    /**
     * Uppercased, deduplicated and sorted first characters; rows with an empty searchText add
     * nothing.
     */
    private fun letters(): List<String> =
        rows().mapNotNull { it.searchText.firstOrNull()?.uppercaseChar()?.toString() }.distinct().sorted()

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!showIndex) return
        val letters = letters()
        if (letters.isEmpty()) return
        // Splits the full height evenly, e.g. 1000 px over 4 letters gives 250 px cells, and each
        // letter is drawn roughly centred in its cell.
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width - indexWidthPx / 2, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN && isOnIndex(e)) return true
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) indexTouched = isOnIndex(e)
        if (!indexTouched) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> scrollToLetter(e.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> indexTouched = false
        }
        return true
    }

    private fun isOnIndex(e: MotionEvent) = showIndex && e.x >= width - indexWidthPx && letters().isNotEmpty()

    private fun scrollToLetter(y: Float) {
        val letters = letters()
        if (letters.isEmpty()) return
        // Maps y to a cell: y 600 with 4 letters over 1000 px gives 2.4, so the third letter;
        // coerceIn keeps a y outside the view on the first or last letter.
        val letter = letters[(y * letters.size / height).toInt().coerceIn(0, letters.size - 1)]
        val position = rows().indexOfFirst { it.searchText.startsWith(letter, ignoreCase = true) }
        if (position < 0) return
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
    }
}
