/*
 * Supplies task paging sources: each invoke builds a new TaskPagingSource over a fresh
 * AppRepository wrapping RetrofitManager.service. Paging asks for a new source after invalidation,
 * so a cached instance must not be returned.
 */
package com.lorsalin.better.life.mvp.presenter

import androidx.paging.PagingSource
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.TaskEntity
import com.lorsalin.better.life.mvp.ui.pagingSource.TaskPagingSource
import com.lorsalin.better.life.net.RetrofitManager

object TaskPagerSourceFactory : () -> PagingSource<Int, TaskEntity> {
    override fun invoke(): PagingSource<Int, TaskEntity> {
        return TaskPagingSource(
            AppRepository(
                RetrofitManager.service
            )
        )
    }
}
