/*
 * Base for items shown in a RecyclerView-style list, where each subclass supplies a layout id and
 * a bind step. getViewHolder inflates that layout into a DynamicViewHolder. bindView then applies
 * the shared background, padding and click handling before the subclass binds its own content.
 * Styling fields left null fall back to Defaults at bind time, and inflate covers use outside a
 * list by storing the result in view.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cz.jalmevel.et_kutils.Defaults

abstract class MyDynamicWidget<T : MyDynamicWidget.DynamicViewHolder>(val id: Long, val idString: String) {
    open var onClickListener : View.OnClickListener? = null

    /**
     * Looked up with getColorStateList, so a color selector resource is accepted, though only its
     * default color is applied.
     */
    @ColorRes
    var bgColorRes : Int?= null
    /**
     * Null paddings mean the Defaults value is used at bind time, and subclasses can override
     * these to pin fixed values.
     */
    open var paddingLeftPx : Int? = null
    open var paddingRightPx : Int? = null
    open var paddingTopPx : Int? = null
    open var paddingBottomPx : Int? = null
    open var weight : Int? = null

    open var searchText = ""

    open var isRecyclable = true

    val groups = ArrayList<String>()

    /**
     * Subclasses must override this before any inflate method runs, because -1 is not a valid
     * layout resource.
     */
    open val viewLayoutId : Int
        get() = -1

    val isRecycleView : Boolean
        get()= true

    val viewHolderClass : Class<DynamicViewHolder>
        get() = DynamicViewHolder::class.java

    val className : String
        get() = this::class.java.name

    /**
     * Set only by inflate, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view : View

    open fun onViewRecycled(holder: T) {
    }

    abstract fun bind(holder: T)

    open fun bindDefault(holder : T) {
        holder.itemView.setBackgroundColor(AppCompatResources.getColorStateList(holder.itemView.context, bgColorRes ?: Defaults.backgroundColor).defaultColor)
        holder.itemView.setPadding(paddingLeftPx ?: Defaults.paddingLeft, paddingTopPx ?: Defaults.paddingTop, paddingRightPx ?: Defaults.paddingTop, paddingBottomPx ?: Defaults.paddingBottom)
        holder.itemView.setOnClickListener(onClickListener)
        // View.foreground needs API 23, so older devices get no touch ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Holders are reused, so the foreground is cleared for non-clickable items to stop a
            // previous item's ripple from showing.
            if (onClickListener != null) {
                val outValue = TypedValue()
                holder.itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                holder.itemView.foreground = ContextCompat.getDrawable(holder.itemView.context, outValue.resourceId)
            } else
                holder.itemView.foreground = null
        }
    }

    /**
     * Defaults run first so that a subclass's bind can override any of them.
     */
    open fun bindView(holder : T) {
        bindDefault(holder)
        bind(holder)
    }

    open fun bindItemTouchHelper(holder : T, touchHelper : ItemTouchHelper? = null) {

    }

    open fun createViewHolder(itemView: View) : DynamicViewHolder {
        return DynamicViewHolder(itemView)
    }

    open fun getViewHolder(parent: ViewGroup?): DynamicViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view itself, and the parent
        // only supplies layout params.
        val itemView = LayoutInflater.from(parent?.context).inflate(viewLayoutId, parent, false)
        return createViewHolder(itemView)
    }

    open fun getViewHolderForView(parent: ViewGroup?) : DynamicViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(viewLayoutId, parent)
        return createViewHolder(itemView)
    }

    open fun inflate(inflater: LayoutInflater) : View {
        // With a null root, the root element's layout params from XML are not applied.
        view = inflater.inflate(viewLayoutId, null as ViewGroup?)
        return view
    }

    open fun onRemove() {
    }

    open class DynamicViewHolder(itemView : View): RecyclerView.ViewHolder(itemView) {
        var isDragAndDrop = false
    }
}
