/*
 * Shows a list of BottomSheetItem rows in a RecyclerView. ListAdapter compares each newly
 * submitted list with the previous one through DiffCallBack2. Each created holder receives the
 * same click callback.
 */
package cz.jalmevel.widgets_sample2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import cz.jalmevel.widgets_sample2.databinding.RecyclerViewRowBottomSheetBinding
import cz.jalmevel.widgets_sample2.models.BottomSheetItem

class Adapter2(
    private val inflater: LayoutInflater,
    private val onRowClick: (BottomSheetItem) -> Unit
) :
    ListAdapter<BottomSheetItem, RowHolder2>(DiffCallBack2) {

    override fun onBindViewHolder(holder: RowHolder2, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder2 {
        // With attachToRoot false, the parent only supplies layout params, because RecyclerView
        // attaches the row itself.
        val itemBinding: RecyclerViewRowBottomSheetBinding = RecyclerViewRowBottomSheetBinding.inflate(
            inflater, parent, false
        )
        return RowHolder2(itemBinding, onRowClick)
    }
}
