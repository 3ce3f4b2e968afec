// Stand-in for com.iarcuschin:simpleratingbar's SimpleRatingBar, which no registry serves:
// a row of stars (plain circles) whose rating a touch or setRating sets, reporting each change to
// its listener.
package com.iarcuschin.simpleratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil

class SimpleRatingBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnRatingBarChangeListener {
        fun onRatingChanged(simpleRatingBar: SimpleRatingBar?, rating: Float, fromUser: Boolean)
    }

    private val numberOfStars = 5
    private var currentRating = 0f
    private var listener: OnRatingBarChangeListener? = null

    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xB3, 0x00) }
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    /** Sets the rating shown and reports it to the listener, as not from the user. */
    fun setRating(rating: Float) {
        currentRating = rating.coerceIn(0f, numberOfStars.toFloat())
        invalidate()
        listener?.onRatingChanged(this, currentRating, false)
    }

    fun setOnRatingBarChangeListener(listener: OnRatingBarChangeListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        // The touched star and every star before it are set.
        val touched = ceil(event.x / width * numberOfStars).coerceIn(0f, numberOfStars.toFloat())
        if (touched != currentRating) {
            currentRating = touched
            invalidate()
            listener?.onRatingChanged(this, currentRating, true)
        }
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        val cell = (width - paddingLeft - paddingRight).toFloat() / numberOfStars
        val height = (height - paddingTop - paddingBottom).toFloat()
        val radius = minOf(cell, height) / 2 - empty.strokeWidth
        for (i in 0 until numberOfStars) {
            val cx = paddingLeft + cell * (i + 0.5f)
            val cy = paddingTop + height / 2
            canvas.drawCircle(cx, cy, radius, if (i < currentRating) filled else empty)
        }
    }
}
