/*
 * Submits an invite code. submitInviteCode sends the caller's parameters on Dispatchers.IO inside
 * the lifecycle scope, then tells the InviteView whether the server returned CODE_OK.
 */
package com.lorsalin.better.life.mvp.presenter

import androidx.lifecycle.LifecycleCoroutineScope
import com.lorsalin.better.life.base.AppRepository
import base.BasePresenter
import contract.InviteView
import app.data.api.ParamsEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class InviteCodePresenterImpl(
    private val repository: AppRepository,
    private val lifecycleScope: LifecycleCoroutineScope
) : BasePresenter<InviteView>() {

    fun submitInviteCode(paramsMap: HashMap<String, String>) {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    repository.api.createSubmitInco(ParamsEncoder.getParams(paramsMap))
                }
                if (response.code == response.CODE_OK) {
                    getView()?.showInviteCodeAccepted()
                }else{
                    // Any non-OK code is passed through unchanged for the view to interpret.
                    getView()?.showInviteCodeFailure(response.code)
                }
            } catch (e: Exception) {
                // A thrown exception reaches neither view callback, so the screen gets no result.
                e.printStackTrace()
            }
        }
    }
}
