/*
 * Shows a list of ScreenMode items in a RecyclerView. ListAdapter uses DiffCallBack to compare
 * each newly submitted list with the old one, and each new row gets the click callback.
 */
package cz.jalmevel.widgets_sample2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import cz.jalmevel.widgets_sample2.databinding.RecyclerViewRowBinding
import cz.jalmevel.widgets_sample2.models.ScreenMode

class Adapter(
    private val inflater: LayoutInflater,
    private val onRowClick: (ScreenMode) -> Unit
) :
    ListAdapter<ScreenMode, RowHolder>(DiffCallBack) {

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // With attachToRoot false, the parent only supplies layout params; RecyclerView attaches
        // the row itself.
        val itemBinding: RecyclerViewRowBinding = RecyclerViewRowBinding.inflate(
            inflater, parent, false
        )
        return RowHolder(itemBinding, onRowClick)
    }
}
