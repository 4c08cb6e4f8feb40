/*
 * Records a push as collected: run encodes the push id with a fixed action code, then awaits
 * createPushCollect on the presenter's repository API and returns its response.
 */
package com.lorsalin.better.life.mvp.presenter

import app.data.api.ParamsEncoder
import app.data.api.ApiResponse
import java.util.HashMap
import java.util.Objects

class CollectPushResult(private val pushId: Int, private val presenter: MainTaskPresenterImpl) {

    suspend fun run(): ApiResponse<Objects> {
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["push_id"] = pushId.toString()
        paramsMap["action"] = "5"
        return presenter.repository.api.createPushCollect(ParamsEncoder.getParams(paramsMap))
    }
}
