/*
 * Acts as a suspending collector that passes each PagingData of tasks to the presenter's view; if
 * no view is attached, that emission is dropped.
 */
package com.lorsalin.better.life.mvp.presenter

import androidx.paging.PagingData
import com.lorsalin.better.life.mvp.model.TaskEntity

class TaskDataCollector(private val presenter: MainTaskPresenterImpl) :
    suspend (PagingData<TaskEntity>) -> Unit {
    override suspend fun invoke(value: PagingData<TaskEntity>) {
        presenter.view?.showTaskPages(value)
    }
}
