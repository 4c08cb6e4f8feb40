/*
 * Presenter for an UpgradeShareView screen showing invite details. loadData starts two independent
 * coroutines in the lifecycle scope: one fetches force-upgrade info and one fetches share info.
 * Each runs its request on Dispatchers.IO and hands the result to the view back on the scope's
 * dispatcher. Copy and share actions just forward their string to the view. Every view call goes
 * through getView()?, so nothing is shown when it returns null.
 */
package com.lorsalin.better.life.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.lorsalin.better.life.base.AppRepository
import base.BasePresenter
import contract.UpgradeShareView
import app.data.api.ParamsEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class InviteCodeDetailPresenterImpl(private val repository: AppRepository,private val lifecycleScope: LifecycleCoroutineScope) : BasePresenter<UpgradeShareView>() {

    fun copyInviteCode(inviteCode:String){
         getView()?.copyInviteCode(inviteCode)
    }

    fun forceUpdateNewVersion() {
        // Any exception from the request or response handling is only printed, and the view
        // receives no callback.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    repository.api.getForceUpgrade(ParamsEncoder.getParams(null))
                }
                // CODE_OK with null data shows nothing; every other code goes to
                // showForceUpgradeFailure.
                if (response.code == response.CODE_OK) {
                    response.data?.let { getView()?.showForceUpgrade(it) } }
                else {getView()?.showForceUpgradeFailure(response.code)}
                Log.d("code", "${response.code}")
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    fun getInviteDetail(paramsMap: HashMap<String, String>){
        lifecycleScope.launch{
            try{
                val response = withContext(Dispatchers.IO){
                    repository.api.getShareInfo(ParamsEncoder.getParams(paramsMap))
                }
                if(response.code == response.CODE_OK){
                    response.data?.let{getView()?.showShareInfo(it)}
                }else if(response.code == -1005){
                    getView()?.onLoginExpired()
                }
                Log.d("code", "${response.code}")

            }catch(e:Exception){ e.printStackTrace() }
        }
    }

    fun shareInvite(inviteContent: String) {
        getView()?.showShareUrl(inviteContent)
    }

    fun loadData() {
        forceUpdateNewVersion()
        // The empty map sends the request with no extra parameters; the two calls run
        // concurrently, so their view callbacks may arrive in either order.
        getInviteDetail(hashMapOf())
    }
}
