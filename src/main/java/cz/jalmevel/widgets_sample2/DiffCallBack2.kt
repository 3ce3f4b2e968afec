/*
 * Tells a list differ that two BottomSheetItem entries are the same row when their ids match, and
 * need no rebind when they are equal.
 */
package cz.jalmevel.widgets_sample2

import androidx.recyclerview.widget.DiffUtil
import cz.jalmevel.widgets_sample2.models.BottomSheetItem

object DiffCallBack2 : DiffUtil.ItemCallback<BottomSheetItem>() {
    override fun areItemsTheSame(oldItem: BottomSheetItem, newItem: BottomSheetItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: BottomSheetItem, newItem: BottomSheetItem): Boolean = oldItem == newItem
}
