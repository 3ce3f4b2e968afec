/*
 * Binds one BottomSheetItem row of the bottom sheet list through data binding, handing the layout
 * both the item and this holder with its onRowClick callback.
 */
package cz.jalmevel.widgets_sample2

import androidx.recyclerview.widget.RecyclerView

import cz.jalmevel.widgets_sample2.databinding.RecyclerViewRowBottomSheetBinding
import cz.jalmevel.widgets_sample2.models.BottomSheetItem

class RowHolder2(private val binding: RecyclerViewRowBottomSheetBinding, val onRowClick: (BottomSheetItem) -> Unit) : RecyclerView.ViewHolder(binding.root) {
    fun bind(bottomSheetItem: BottomSheetItem) {
        binding.model = bottomSheetItem
        binding.holder = this
        // Applies the bindings at once rather than on the next frame, so a reused row shows the
        // new item immediately.
        binding.executePendingBindings()
    }
}
