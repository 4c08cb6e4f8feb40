/*
 * Tells DiffUtil how to compare unfinished task entries. Entries with the same id are the same
 * item, and a difference in their toString text makes that row rebind.
 */
package com.lorsalin.better.life.mvp.ui.adapter.diffCallback

import androidx.recyclerview.widget.DiffUtil
import com.lorsalin.better.life.mvp.model.UnfinishedTaskItemEntity

class UnfinishedTaskDiffItemCallback: DiffUtil.ItemCallback<UnfinishedTaskItemEntity>() {
    override fun areItemsTheSame(
        oldItem: UnfinishedTaskItemEntity,
        newItem: UnfinishedTaskItemEntity
    ): Boolean {
        // Matching on id alone lets an entry whose other fields changed be updated in place
        // instead of removed and inserted.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: UnfinishedTaskItemEntity,
        newItem: UnfinishedTaskItemEntity
    ): Boolean {
        return oldItem.toString() == newItem.toString()
    }
}
