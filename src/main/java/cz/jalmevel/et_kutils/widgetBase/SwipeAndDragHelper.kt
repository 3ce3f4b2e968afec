/*
 * Translates ItemTouchHelper gestures into delegate calls with adapter positions. The delegate
 * must update its data and notify the adapter, because this callback changes nothing itself.
 */
package cz.jalmevel.et_kutils.widgetBase

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the user drag rows up and down (long press) and/or swipe them away sideways, as type
 * allows; the delegate moves or removes the rows.
 */
class SwipeAndDragHelper(
    private val delegate: SwipeAndDragHelperDelegate,
    private val type: Type
) : ItemTouchHelper.Callback() {

    enum class Type {
        SWIPE,
        DRAG,
        SWIPE_AND_DRAG,
    }

    interface SwipeAndDragHelperDelegate {
        fun onViewMoved(oldPosition: Int, newPosition: Int)
        fun onViewSwiped(position: Int)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // SWIPE allows no dragging and DRAG no swiping; SWIPE_AND_DRAG gets both sets of flags.
        val dragFlags = if (type != Type.SWIPE) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        val swipeFlags = if (type != Type.DRAG) ItemTouchHelper.START or ItemTouchHelper.END else 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move was applied, so the dragged row keeps
        // following the finger and later steps start from the new position.
        delegate.onViewMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        delegate.onViewSwiped(viewHolder.bindingAdapterPosition)
    }
}
