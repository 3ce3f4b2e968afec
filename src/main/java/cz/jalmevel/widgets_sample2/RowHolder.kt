/*
 * Binds one ScreenMode row of a RecyclerView through data binding, passing both the model and the
 * holder, whose onRowClick the layout can reach.
 */
package cz.jalmevel.widgets_sample2

import androidx.recyclerview.widget.RecyclerView

import cz.jalmevel.widgets_sample2.databinding.RecyclerViewRowBinding
import cz.jalmevel.widgets_sample2.models.ScreenMode

class RowHolder(private val binding: RecyclerViewRowBinding, val onRowClick: (ScreenMode) -> Unit) : RecyclerView.ViewHolder(binding.root) {
    fun bind(screenMode: ScreenMode) {
        binding.model = screenMode
        binding.holder = this
        // Applies the bindings at once instead of on the next frame, so a recycled row does not
        // briefly show its previous model.
        binding.executePendingBindings()
    }
}
