/*
 * Requests the user's info through the presenter's repository API, encoding an empty parameter
 * map, and returns the ApiResponse unchanged for the caller.
 */
package com.lorsalin.better.life.mvp.presenter

import app.data.api.ApiResponse
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.mvp.model.UserInfoEntity
import java.util.HashMap

internal suspend fun getUserInfoResult(presenterImpl: MainTaskPresenterImpl): ApiResponse<UserInfoEntity> {
    val paramsMap = HashMap<String, String>()
    return presenterImpl.repository.api.getUserInfo(ParamsEncoder.getParams(paramsMap))
}
