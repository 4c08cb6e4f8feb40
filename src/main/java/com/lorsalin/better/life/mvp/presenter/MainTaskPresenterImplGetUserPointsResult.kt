package com.lorsalin.better.life.mvp.presenter

import app.data.api.ApiResponse
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.mvp.model.CurPointEntity

/**
 * Passes null params, so nothing beyond the encoder's output is sent.
 */
private suspend fun getUserPointsResult(presenterImpl: MainTaskPresenterImpl): ApiResponse<CurPointEntity> {
    return presenterImpl.repository.apiService.getCurPoints(ParamsEncoder.getParams(null))
}
