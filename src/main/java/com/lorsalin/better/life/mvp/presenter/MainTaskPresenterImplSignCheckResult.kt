/*
 * Calls the repository API's checkSign with null encoded parameters and returns its
 * SignCheckInfoEntity response unchanged.
 */
package com.lorsalin.better.life.mvp.presenter

import app.data.api.ApiResponse
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.mvp.model.SignCheckInfoEntity

internal suspend fun signCheckResult(
    presenterImpl: MainTaskPresenterImpl
): ApiResponse<SignCheckInfoEntity> {
    return presenterImpl.repository.api.checkSign(ParamsEncoder.getParams(null))
}
