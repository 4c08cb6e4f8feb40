/*
 * Supplies the Paging library with task records one page at a time, keyed by a page number that
 * starts at 1. Any repository exception is returned as an error result.
 */
package com.lorsalin.better.life.mvp.ui.pagingSource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.TaskEntity

class TaskPagingSource(private val repository: AppRepository) :
    PagingSource<Int, TaskEntity>() {

    override fun getRefreshKey(state: PagingState<Int, TaskEntity>): Int? {
        // 要重新刷新，则返回第一页
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TaskEntity> {
        val page = params.key ?: 1
        return try {
            val list = repository.loadTaskPageData(page)

            // Only a full page of 10 items yields a next key, page + 1. A short or empty page ends
            // paging, and page 1 has no previous key.
            LoadResult.Page(
                list, if (page == 1) null else page - 1,
                if (list.isNotEmpty() && list.size == 10) page + 1 else null
            )
        } catch (ex: Exception) {
            LoadResult.Error(ex)
        }
    }
}
