/*
 * Presenter for an exchange screen: it shows account details, loads wallet items, fetches current
 * points and submits an exchange order carrying PayPal name and email, passing each result to the
 * attached ExchangeView. Each network call is launched in lifecycleScope, and the request is built
 * and sent on Dispatchers.IO from a map encoded by ParamsEncoder. Response codes branch three
 * ways: CODE_OK, -1005 for login expiry, and anything else. Every view call goes through view?, so
 * results arriving with no view attached are dropped.
 */
package com.lorsalin.better.life.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import app.data.api.ParamsEncoder
import base.BasePresenter
import com.lorsalin.better.life.base.AppRepository
import contract.ExchangeView
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnWithDrawPresenterImpl(
        private val repository: AppRepository,
        private val lifecycleScope: LifecycleCoroutineScope
) : BasePresenter<ExchangeView>() {
    fun showUserInfo(email: String, firstName: String, lastName: String) {
        view?.showAccountInfo(email, firstName, lastName)
    }

    fun getCashItem() {
        lifecycleScope.launch {
            try {
                // getWalletItem is not wrapped in withContext, and on failure the view gets
                // nothing because the exception is only printed.
                view?.showExchangeItems(repository.getWalletItem())

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getUserPoints() {
        lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    // The map is empty, so no request-specific fields are sent.
                    val paramsMap = HashMap<String, String>()
                    val params = ParamsEncoder.getParams(paramsMap)
                    repository.api.getCurPoints(params)
                }

                if (res.code == res.CODE_OK) {
                    // The points shown come from repository.getCurPoint(), not from res.
                    view?.showCurPoint(repository.getCurPoint())
                }else {
                    // -1005: login expired
                    if (res.code == -1005) {
                        view?.onLoginExpired()
                    }
                }

                // This logs every code, including CODE_OK, while withDraw logs only non-OK codes.
                Log.d("code", "${res.code}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * A refresh is just a fresh points fetch; wallet items are not reloaded.
     */
    fun refresh() {
        getUserPoints()
    }
    fun withDraw(exchangeId: String,  email: String, firstName: String, lastName: String) {
        lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    val paramsMap = HashMap<String, String>().apply {
                        put("exchange_item_id", exchangeId)
                        put("paypal_email", email)
                        put("paypal_first_name", firstName)
                        put("paypal_last_name", lastName)
                    }
                    val params = ParamsEncoder.getParams(paramsMap)
                    repository.api.getExchangeOrder(params)
                }
                // On success only showExchangeSuccess is called; nothing from res is passed to the view.
                if (res.code == res.CODE_OK) {
                    view?.showExchangeSuccess()
                } else {
                    // -1005: login expired
                    if (res.code == -1005) {
                        view?.onLoginExpired()
                    }else{
                        // Any other non-OK code goes to the view unchanged.
                        view?.showCode(res.code)
                    }


                    Log.d("code", "${res.code}")
                }
            } catch (e: Exception) {
                // A request that gets no answer reaches the view as -16, as a failed upload does.
                e.printStackTrace()
                view?.showCode(-16)
            }
        }
    }
}
