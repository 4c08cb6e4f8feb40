package com.lorsalin.better.life.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import app.data.api.ParamsEncoder
import base.BasePresenter
import com.lorsalin.better.life.base.AppRepository
import contract.PhExchangeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter for a PhExchangeView: each request runs inside lifecycleScope, does the network call
 * on Dispatchers.IO via withContext, then handles the response after that block returns, calling
 * the view only through view?. so a detached view gets nothing.
 */
class PhWithDrawPresenterImpl(
    private val repository: AppRepository,
    private val lifecycleScope: LifecycleCoroutineScope
) : BasePresenter<PhExchangeView>() {

    /**
     * Nothing is stored here; the values go straight to the view.
     */
    fun setPayeeInfo(phone: String, payeeName: String) {
        view?.showPayeeInfo(phone, payeeName)
    }

    fun editPhone() {
        view?.focusPhoneInput()
    }


    fun getExchangeItems() {
        lifecycleScope.launch {
            try {
                val entity = withContext(Dispatchers.IO) {
                    // The map stays empty, so the request holds only what ParamsEncoder.getParams
                    // builds from no entries.
                    val paramsMap = hashMapOf<String, String>()
                    repository.api.getExchangePhItems(
                        ParamsEncoder.getParams(paramsMap)
                    )
                }
                // A code of -1005 means an expired login in all three requests; any other non-OK
                // code goes to showPhItemFailure.
                if (entity.code == entity.CODE_OK) {
                    entity.data?.let {
                        view?.showPhItem(it)
                    }
                    // Returning here skips the Log.d below, so only non-OK codes are logged; an OK
                    // response with null data shows nothing.
                    return@launch
                }else if (entity.code==-1005) {
                    view?.onLoginExpired()
                }else {
                    view?.showPhItemFailure(entity.code)
                }
                Log.d("code",entity.code.toString())
            }catch (e:Exception){
                // Exceptions here are only printed; the view gets no callback.
                e.printStackTrace()
            }

        }
    }

    fun getUserPoints(){
        lifecycleScope.launch {
            try {
                val entity = withContext(Dispatchers.IO) {
                    val paramsMap = hashMapOf<String, String>()
                    repository.api.getCurPoints(
                        ParamsEncoder.getParams(paramsMap)
                    )
                }
                // Codes other than OK and -1005 reach no view method, only the log.
                if (entity.code==entity.CODE_OK) {
                    // The points come from repository.getCurPoint(), not from this response's
                    // data.
                    view?.showCurPoint(repository.getCurPoint())
                }else if (entity.code==-1005) {
                    view?.onLoginExpired()
                }
                Log.d("code",entity.code.toString())
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
    }

    fun refreshUserPoints(){
        // Starts a separate getUserPoints request; one already running keeps going.
        getUserPoints()
    }

    fun withDraw(exchangeId:String,phone:String,payeeName:String) {
        lifecycleScope.launch {
            try {
                val entity = withContext(Dispatchers.IO) {
                    val paramsMap = hashMapOf<String, String>()
                    // These three keys are the order's only inputs before encoding.
                    paramsMap["exchange_item_id"]=exchangeId
                    paramsMap["phone_number"]=phone
                    paramsMap["payee_name"]=payeeName
                    repository.api.getExchangeOrder(
                        ParamsEncoder.getParams(paramsMap)
                    )
                }
                if (entity.code==entity.CODE_OK) {
                    view?.showExchangeSuccess()
                    return@launch
                }else if (entity.code==-1005){
                    view?.onLoginExpired()
                } else {
                    // The raw server code goes to the view unchanged.
                    view?.showCode(entity.code)
                }
                Log.d("code",entity.code.toString())
            }catch (e:Exception){
                e.printStackTrace()
                // A request that gets no answer reaches the view as -16, as a failed upload does.
                view?.showCode(-16)
            }

        }
    }

}
