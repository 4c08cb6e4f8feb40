/*
 * Fetches the force-upgrade entity by awaiting getForceUpgrade on the presenter's repository API,
 * giving ParamsEncoder a null map and returning the response as is.
 */
package com.lorsalin.better.life.mvp.presenter

import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import app.data.api.ParamsEncoder
import app.data.api.ApiResponse

class ForceUpdateNewVersionResult(private val presenter: MainTaskPresenterImpl) {

    /**
     * Sends no parameters. Callers must handle null data.
     */
    suspend fun run(): ApiResponse<ForceUpgradeEntity> {
        return presenter.repository.api.getForceUpgrade(ParamsEncoder.getParams(null))
    }
}
