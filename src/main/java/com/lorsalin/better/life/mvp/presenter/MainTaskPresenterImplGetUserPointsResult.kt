/*
 * Fetches the user's current points through the presenter's repository API, passing null to
 * ParamsEncoder, and returns the raw response.
 */
package com.lorsalin.better.life.mvp.presenter

import app.data.api.ApiResponse
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.mvp.model.CurPointEntity

internal suspend fun getUserPointsResult(presenterImpl: MainTaskPresenterImpl): ApiResponse<CurPointEntity> {
    return presenterImpl.repository.api.getCurPoints(ParamsEncoder.getParams(null))
}
