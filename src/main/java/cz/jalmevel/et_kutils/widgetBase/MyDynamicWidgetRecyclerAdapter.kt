package cz.jalmevel.et_kutils.widgetBase

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

/**
 * Shows the widgets of model as rows: each widget inflates its own layout, makes its holder and
 * binds it. Rows dragged or swiped through SwipeAndDragHelper are moved or removed here first, then
 * swipeAndDragHelperDelegate is told.
 */
class MyDynamicWidgetRecyclerAdapter(val context: Context, val mapper: MyMapperContext) :
    RecyclerView.Adapter<MyDynamicWidget.DynamicViewHolder>(),
    SwipeAndDragHelper.SwipeAndDragHelperDelegate {

    var model = MyDynamicWidgetListModel()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var swipeAndDragHelperDelegate: SwipeAndDragHelper.SwipeAndDragHelperDelegate? = null

    var touchHelper: ItemTouchHelper? = null

    // One view type per widget class and layout, so holders are reused only by the same kind of row.
    private val viewTypes = ArrayList<Pair<Class<*>, Int>>()

    // The widget each holder was last bound to, for onViewRecycled.
    private val boundWidgets = HashMap<MyDynamicWidget.DynamicViewHolder, MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>>()

    fun updateData(model: MyDynamicWidgetListModel) {
        this.model = model
    }

    /**
     * Rebinds the row of widget, if it is in the model.
     */
    fun updateWidget(widget: MyDynamicWidget<*>) {
        val position = model.indexOfFirst { it === widget }
        if (position >= 0) notifyItemChanged(position)
    }

    private fun viewTypeOf(widget: MyDynamicWidget<*>): Int {
        val key = Pair(widget.javaClass, widget.viewLayoutId)
        val type = viewTypes.indexOf(key)
        if (type >= 0) return type
        viewTypes.add(key)
        return viewTypes.size - 1
    }

    override fun getItemViewType(position: Int): Int = viewTypeOf(model[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyDynamicWidget.DynamicViewHolder =
        model.first { viewTypeOf(it) == viewType }.getViewHolder(parent)

    override fun onBindViewHolder(holder: MyDynamicWidget.DynamicViewHolder, position: Int) {
        val widget = model[position]
        boundWidgets[holder] = widget
        holder.setIsRecyclable(widget.isRecyclable)
        widget.bindView(holder)
        widget.bindItemTouchHelper(holder, touchHelper)
    }

    override fun onViewRecycled(holder: MyDynamicWidget.DynamicViewHolder) {
        boundWidgets.remove(holder)?.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = model.size

    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        model.add(newPosition, model.removeAt(oldPosition))
        notifyItemMoved(oldPosition, newPosition)
        swipeAndDragHelperDelegate?.onViewMoved(oldPosition, newPosition)
    }

    override fun onViewSwiped(position: Int) {
        model.removeAt(position).onRemove()
        notifyItemRemoved(position)
        swipeAndDragHelperDelegate?.onViewSwiped(position)
    }
}
