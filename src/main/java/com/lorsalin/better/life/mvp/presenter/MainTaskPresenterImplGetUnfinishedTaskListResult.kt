/*
 * Requests the unfinished task list through the presenter's repository API, handing ParamsEncoder
 * null instead of a parameter map, and returns the raw response.
 */
package com.lorsalin.better.life.mvp.presenter

import app.data.api.ApiResponse
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.mvp.model.UnfinishedTaskItemEntity

internal suspend fun getUnfinishedTaskListResult(
    presenterImpl: MainTaskPresenterImpl
): ApiResponse<List<UnfinishedTaskItemEntity>> {
    return presenterImpl.repository.api
        .getUnfinishedTaskList(ParamsEncoder.getParams(null))
}
