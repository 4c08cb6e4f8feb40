/*
 * Calls the repository API's getFacebookReward with null encoded parameters and returns the raw
 * response to the caller.
 */
package com.lorsalin.better.life.mvp.presenter

import app.data.api.ApiResponse
import app.data.api.ParamsEncoder
import java.util.Objects

internal suspend fun submitFacebookRewardResult(
    presenterImpl: MainTaskPresenterImpl
): ApiResponse<Objects> {
    return presenterImpl.repository.api
        .getFacebookReward(ParamsEncoder.getParams(null))
}
