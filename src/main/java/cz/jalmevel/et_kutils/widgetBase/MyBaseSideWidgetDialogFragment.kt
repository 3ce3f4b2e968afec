/*
 * Shows the list of MyBaseDynamicWidgetDialogFragment in a dialog window docked to one screen
 * edge. The chosen Direction sets the window gravity and slide animation, and which fling closes
 * the dialog. onCreateDialog runs initAdditional, inflates the layout, attaches the layout manager
 * and adapter, and runs loadData. It then builds the dialog through initDialog, feeds the list's
 * touches to a fling detector, and sizes the list from the width and height settings. Those
 * settings must be made before onCreateDialog runs.
 */
package cz.jalmevel.et_kutils.widgetBase

import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.R

open class MyBaseSideWidgetDialogFragment : MyBaseDynamicWidgetDialogFragment() {

    enum class Direction {
        FROM_LEFT,
        FROM_RIGHT,
        FROM_TOP,
        FROM_BOTTOM,
    }

    /**
     * Defaults to FROM_RIGHT.
     */
    var direction_ = Direction.FROM_RIGHT

    var widthPercent: Float? = null
    var heightPercent: Float? = null

    var widthPx: Int? = null
    var heightPx: Int? = null

    var widthViewType: Int? = null
    var heightViewType: Int? = null

    /**
     * All three values are stored, so any argument left out becomes null. In onCreateDialog
     * viewType beats pixels and pixels beat percent. For example, percent 0.5 with pixels 300 on a
     * 1080 px wide screen gives 300, not 540.
     */
    fun setWidth(
        percent: Float? = null,
        pixels: Int? = null,
        viewType: Int? = null
    ) {
        widthPercent = percent
        widthPx = pixels
        widthViewType = viewType
    }

    fun setHeight(
        percent: Float? = null,
        pixels: Int? = null,
        viewType: Int? = null
    ) {
        heightPercent = percent
        heightPx = pixels
        heightViewType = viewType
    }

    fun setDirection(direction: Direction) {
        direction_ = direction
    }

    open val layout = R.layout.fragment_my_dynamic_base_dialog

    /**
     * Distance is in pixels between the down and up events; velocity is in pixels per second.
     */
    val SWIPE_MIN_DISTANCE = 120
    val SWIPE_THRESHOLD_VELOCITY = 200

    inner class RecyclerViewOnGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // Checks go in order: left, right, up, down, and only the first match counts. A fling
            // closes the dialog only when it moves back toward the edge the dialog came from. For
            // example, x going from 100 to 300 at velocityX 500 passes 200 > 120 as left to right,
            // so only a FROM_RIGHT dialog closes.
            e1?.let { it1 ->
                e2?.let { it2 ->
                    if (it1.getX() - it2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // Right to left
                        if (direction_ == Direction.FROM_LEFT)
                            dialog?.dismiss()
                    } else if (it2.getX() - it1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // Left to right
                        if (direction_ == Direction.FROM_RIGHT)
                            dialog?.dismiss()
                    } else if (it1.getY() - it2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                        // Bottom to top
                        if (direction_ == Direction.FROM_TOP)
                            dialog?.dismiss()
                    } else if (it2.getY() - it1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                        // Top to bottom
                        if (direction_ == Direction.FROM_BOTTOM)
                            dialog?.dismiss()
                    }
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    val detector = GestureDetectorCompat(activity, RecyclerViewOnGestureListener())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        initAdditional()

        if (recyclerView?.parent == null)
            recyclerView = RecyclerView(context!!)
        else {
            recyclerView = null
            recyclerView = RecyclerView(context!!)
        }
        // Inflated with no parent; the list used from here on is the one with id recyclerView
        // inside this layout.
        val layout = activity!!.layoutInflater.inflate(layout, null)
        recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerView)
        layoutManager = LinearLayoutManager(activity)
        // A layout manager already on the list is kept.
        if (recyclerView?.layoutManager == null)
            recyclerView?.layoutManager = layoutManager

        // An adapter kept from an earlier dialog creation is reused, so createAdapter runs only
        // when there is none.
        if (adapter == null) {
            adapter = createAdapter()
        }

        loadData()
        if (recyclerView?.adapter == null)
            recyclerView?.adapter = adapter
        val dialog = initDialog(layout)

        recyclerView?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            // Returning false lets scrolling and item clicks go on as usual; the detector only
            // watches the events.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                return false
            }
        })

        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            if (params != null) {


                // Side panels are pinned to the top of their edge; top and bottom panels are
                // centred across.
                when (direction_) {
                    Direction.FROM_RIGHT -> params.gravity = Gravity.RIGHT or Gravity.TOP
                    Direction.FROM_LEFT -> params.gravity = Gravity.LEFT or Gravity.TOP
                    Direction.FROM_TOP -> params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    Direction.FROM_BOTTOM -> params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }

                // Zero margins let the window touch the screen edge.
                params.horizontalMargin = 0.0f
                params.verticalMargin = 0.0f
                when (direction_) {

                    Direction.FROM_LEFT -> params.windowAnimations = R.style.LeftRightAnimation
                    Direction.FROM_RIGHT -> params.windowAnimations = R.style.RightLeftAnimation
                    Direction.FROM_TOP -> params.windowAnimations = R.style.TopBottomAnimation
                    Direction.FROM_BOTTOM -> params.windowAnimations = R.style.BottomTopAnimation

                }
            }
        }
        // With no size set, the list wraps its content.
        var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        // Later settings win: percent, then pixels, then view type
        widthPercent?.let {
            // For example, 0.8 on a 1080 px wide screen gives 864.
            width = (resources.displayMetrics.widthPixels * it).toInt()
        }
        heightPercent?.let {
            height = (resources.displayMetrics.heightPixels * it).toInt()
        }

        widthPx?.let { width = it }
        heightPx?.let { height = it }

        // This value is assigned as a raw layout size, so layout constants such as
        // ViewGroup.LayoutParams.MATCH_PARENT can be passed.
        widthViewType?.let { width = it }
        heightViewType?.let { height = it }

        // The same size also goes to the parent LinearLayout, if there is one, so the container
        // matches the list.
        recyclerView?.layoutParams?.height = height
        recyclerView?.layoutParams?.width = width
        (recyclerView?.parent as? LinearLayout)?.layoutParams?.height = height
        (recyclerView?.parent as? LinearLayout)?.layoutParams?.width = width
        return dialog
    }
    /**
     * Puts the inflated layout into an AlertDialog with SiderDialogTheme; subclasses can override
     * this to build another dialog.
     */
    override fun initDialog(layout: View): Dialog = AlertDialog.Builder(activity!!, R.style.SiderDialogTheme)
        .setView(layout)
        .create()


}
