/*
 * Fetches the interstitial detail from the presenter's repository API; this entity type also
 * carries the rule and task ids that the click and close requests read.
 */
package com.lorsalin.better.life.mvp.presenter

import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import app.data.api.ParamsEncoder
import app.data.api.ApiResponse

class GetInterstitialDetailResult(private val presenter: MainTaskPresenterImpl) {

    /**
     * Sends no parameters. The entity may be null.
     */
    suspend fun run(): ApiResponse<InterstitialDetailEntity> {
        return presenter.repository.api.getInterstitialDetail(ParamsEncoder.getParams(null))
    }
}
