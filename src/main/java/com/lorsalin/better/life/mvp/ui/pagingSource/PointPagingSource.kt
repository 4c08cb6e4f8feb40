/*
 * Supplies the Paging library with point records one page at a time, keyed by a page number that
 * starts at 1. A repository failure becomes an error result instead of a thrown exception.
 */
package com.lorsalin.better.life.mvp.ui.pagingSource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.PointEntity

class PointPagingSource(private val repository: AppRepository) :
    PagingSource<Int, PointEntity>() {

    override fun getRefreshKey(state: PagingState<Int, PointEntity>): Int? {
        // 要重新刷新，则返回第一页
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PointEntity> {
        val page = params.key ?: 1
        return try {
            val list = repository.loadPointPageData(page)
            // The previous key is null on page 1. A next key is set only when exactly 10 items
            // come back. For example, page 3 returning 7 items ends paging.
            LoadResult.Page(
                list, if (page == 1) null else page - 1,
                if (list.isNotEmpty() && list.size == 10) page + 1 else null
            )
        } catch (ex: Exception) {
            LoadResult.Error(ex)
        }
    }
}
