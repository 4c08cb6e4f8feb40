/*
 * Reports an interstitial click: run copies the task id and rule id from the entity into a map. It
 * encodes the map with ParamsEncoder, awaits getInterstitialClick on the presenter's repository
 * API and returns the response unchecked.
 */
package com.lorsalin.better.life.mvp.presenter

import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import app.data.api.ParamsEncoder
import app.data.api.ApiResponse
import java.util.HashMap
import java.util.Objects

class ClickInterstitialResult(
    private val interstitialDetailEntity: InterstitialDetailEntity,
    private val presenter: MainTaskPresenterImpl
) {
    suspend fun run(): ApiResponse<Objects> {
        val paramsMap: MutableMap<String, String> = HashMap()
        // Only these two entries go into the map before encoding.
        paramsMap["task_id"] = interstitialDetailEntity.interstitialRule.taskId.toString()
        paramsMap["interstitial_rule_id"] =
            interstitialDetailEntity.interstitialRule.interstitialRuleId.toString()
        return presenter.repository.api.getInterstitialClick(ParamsEncoder.getParams(paramsMap))
    }
}
