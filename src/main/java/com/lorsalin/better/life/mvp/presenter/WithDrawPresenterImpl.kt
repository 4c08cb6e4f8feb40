/*
 * Drives a cash exchange screen: it forwards phone input to the attached CashExchangeView, loads
 * the point balance and exchange items, and submits withdrawal orders. Network calls run on
 * Dispatchers.IO inside the supplied lifecycle scope, so they are cancelled with that lifecycle,
 * and results return to the view on the scope's dispatcher. Every callback goes through the
 * nullable view, so a detached view silently drops the result.
 */
package com.lorsalin.better.life.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import app.data.api.ParamsEncoder
import base.BasePresenter
import com.lorsalin.better.life.base.AppRepository
import contract.CashExchangeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithDrawPresenterImpl(
	private val repository: AppRepository,
	private val lifecycleScope: LifecycleCoroutineScope
) : BasePresenter<CashExchangeView>() {
	
	fun onPhoneEntered(phone:String)
	{
		view?.showPayeeInfo(phone)
	}
	
	fun editPhone()
	{
		view?.focusPhoneInput()
	}
	
	fun getUserPoints()
	{
		lifecycleScope.launch {
			try
			{
				val result = withContext(Dispatchers.IO) {
					
					val paramsMap = HashMap<String, String>()
					val res = repository.api.getCurPoints(ParamsEncoder.getParams(paramsMap))
					res
				}
				// Code -1005 is routed to onLoginExpired; any other non-OK code is only logged.
				if(result.code == result.CODE_OK)
				{
					// The balance shown comes from repository.getCurPoint(), not from the response
					// itself.
					view?.showCurPoint(repository.getCurPoint())
				}else if(result.code==-1005)
				{
					view?.onLoginExpired()
				}
				Log.d("code","${result.code}")
			} catch (e: Exception)
			{
				e.printStackTrace()
			}
		}
		
	}
	
	fun getWalletItem()
	{
		lifecycleScope.launch {
			try
			{
				// keep the view that was attached when the request started
				val currentView = view ?: return@launch
				// No withContext here, so this call runs on the scope's own dispatcher.
				val exchangeItems = repository.getWalletItem()
				currentView.showExchangeItems(exchangeItems)
			} catch (e: Exception)
			{
				e.printStackTrace()
			}
		}
	}
	
	fun refresh()
	{
		getUserPoints()
	}
	
	fun withdraw(exchangeId: String, phoneNum: String)
	{
		lifecycleScope.launch {
			try
			{
				val result = withContext(Dispatchers.IO) {
					val paramsMap = HashMap<String, String>()
					paramsMap["exchange_item_id"] = exchangeId
					paramsMap["phone_number"] = phoneNum
					val res = repository.api.getExchangeOrder(ParamsEncoder.getParams(paramsMap))
					res
				}
				if(result.code == result.CODE_OK)
				{
					view?.showExchangeSuccess()
					// Returning here skips the log below, so only failed codes are logged.
					return@launch
				}else if(result.code==-1005)
				{
					view?.onLoginExpired()
				}else
				{
					view?.showCode(result.code)
				}
				Log.d("code","${result.code}")
			} catch (e: Exception)
			{
				e.printStackTrace()
				// A request that gets no answer reaches the view as -16, as a failed upload does.
				view?.showCode(-16)
			}
		}
	}
}
