/*
 * Fetches one task's detail by encoding a parameter map built from the task and calling the
 * presenter's repository API.
 */
package com.lorsalin.better.life.mvp.presenter

import android.text.TextUtils
import app.data.api.ApiResponse
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import com.lorsalin.better.life.mvp.model.TaskEntity
import java.util.HashMap

internal suspend fun getTaskDetailResult(
    data: TaskEntity,
    presenterImpl: MainTaskPresenterImpl
): ApiResponse<TaskDetailEntity> {
    val paramsMap = HashMap<String, String>()
    paramsMap["adid"] = data.id.toString()
    // rurl is added only when clickUrl has text; otherwise the request carries adid alone.
    if (!TextUtils.isEmpty(data.clickUrl)) {
        paramsMap["rurl"] = data.clickUrl
    }
    return presenterImpl.repository.api
        .getTasksDetail(ParamsEncoder.getParams(paramsMap))
}
