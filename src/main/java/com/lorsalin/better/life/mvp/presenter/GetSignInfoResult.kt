package com.lorsalin.better.life.mvp.presenter

import com.lorsalin.better.life.mvp.model.SignCheckInfoEntity
import app.data.api.ParamsEncoder
import app.data.api.ApiResponse

class GetSignInfoResult(private val presenter: MainTaskPresenterImpl) {

    /**
     * Sends no parameters. The response and its data may each be null.
     */
    suspend fun run(): ApiResponse<SignCheckInfoEntity?>? {
        return presenter.repository.api.getSignInfo(ParamsEncoder.getParams(null))
    }
}
