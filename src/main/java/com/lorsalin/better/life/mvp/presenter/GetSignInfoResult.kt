/*
 * Fetches sign-in check info by awaiting getSignInfo on the presenter's repository API with a null
 * parameter map, returning the ApiResponse without inspecting it.
 */
package com.lorsalin.better.life.mvp.presenter

import com.lorsalin.better.life.mvp.model.SignCheckInfoEntity
import app.data.api.ParamsEncoder
import app.data.api.ApiResponse

class GetSignInfoResult(private val presenter: MainTaskPresenterImpl) {

    /**
     * Sends no parameters. The data may be null.
     */
    suspend fun run(): ApiResponse<SignCheckInfoEntity> {
        return presenter.repository.api.getSignInfo(ParamsEncoder.getParams(null))
    }
}
