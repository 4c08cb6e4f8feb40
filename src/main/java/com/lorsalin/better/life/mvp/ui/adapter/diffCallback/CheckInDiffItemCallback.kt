/*
 * Tells DiffUtil how to compare check-in entries: items match by the entity's equals, and contents
 * match when their toString text is equal.
 */
package com.lorsalin.better.life.mvp.ui.adapter.diffCallback

import androidx.recyclerview.widget.DiffUtil
import com.lorsalin.better.life.mvp.model.CheckInItemEntity

class CheckInDiffItemCallback: DiffUtil.ItemCallback<CheckInItemEntity>() {
    override fun areItemsTheSame(oldItem: CheckInItemEntity, newItem: CheckInItemEntity): Boolean {
        // Identity here is the same test as equals, so a changed entry whose equals covers the
        // changed fields is treated as a removal plus an insertion rather than an update.
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: CheckInItemEntity,
        newItem: CheckInItemEntity
    ): Boolean {
        return oldItem.toString() == newItem.toString()
    }
}
