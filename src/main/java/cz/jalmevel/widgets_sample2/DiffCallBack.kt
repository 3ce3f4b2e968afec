/*
 * Tells a list differ that two ScreenMode entries are the same row when their ids match, and
 * unchanged when they are equal.
 */
package cz.jalmevel.widgets_sample2

import androidx.recyclerview.widget.DiffUtil
import cz.jalmevel.widgets_sample2.models.ScreenMode

object DiffCallBack : DiffUtil.ItemCallback<ScreenMode>() {
    override fun areItemsTheSame(oldItem: ScreenMode, newItem: ScreenMode): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ScreenMode, newItem: ScreenMode): Boolean = oldItem == newItem
}
