/*
 * Reports that an interstitial was closed: run puts only the rule id into a map, encodes it with
 * ParamsEncoder and awaits getInterstitialClose on the presenter's repository API, returning the
 * response unchanged.
 */
package com.lorsalin.better.life.mvp.presenter

import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import app.data.api.ParamsEncoder
import app.data.api.ApiResponse
import java.util.HashMap
import java.util.Objects

class CloseInterstitialResult(
    private val interstitialRule: InterstitialDetailEntity.InterstitialRule,
    private val presenter: MainTaskPresenterImpl
) {

    suspend fun run(): ApiResponse<Objects> {
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["interstitial_rule_id"] = interstitialRule.interstitialRuleId.toString()
        return presenter.repository.api.getInterstitialClose(ParamsEncoder.getParams(paramsMap))
    }
}
