/*
 * Presenter for a login screen that runs network and device lookups in a lifecycle-bound coroutine
 * scope and reports results to a nullable attached view. Blocking calls are moved to the IO
 * dispatcher, and the code resumes on the scope's own dispatcher before touching the view or the
 * stores. start() first asks the server about forced upgrades. Then, only when no token is stored,
 * it reads the advertising id and other device details into UserInfoStore and preferences.
 * googleLogin sends the encoded parameter map and hands the returned data to the view.
 */
package com.lorsalin.better.life.mvp.presenter

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import app.core.App
import app.data.api.ParamsEncoder
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.LoginEntity
import com.lorsalin.better.life.utils.PrefsDataUtils
import contract.LoginView
import device.DeviceIdHelper
import device.DeviceInfoHelper
import ads.GaidHelper
import info.AppInfoHelper
import info.MacAddressHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BasePresenter
import store.UserInfoStore

/**
 * Coroutines launched here belong to the given lifecycle scope, so they are cancelled when its
 * lifecycle is destroyed, and later results never reach the view.
 */
class LoginPresenterImpl(val repository: AppRepository, private val lifecycleCoroutineScope: LifecycleCoroutineScope) : BasePresenter<LoginView>() {

    fun showProgress() {
        view?.showLoading()
    }

    fun hideProgress() {
        view?.hideLoading()
    }

    fun googleLogin(paramsMap: HashMap<String, String>) {
        lifecycleCoroutineScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    repository.api.login(ParamsEncoder.getParams(paramsMap))
                }
                // A success code with null data calls nothing on the view. Only a non-OK code
                // hides the loading indicator here.
                if (response.code == response.CODE_OK) {
                    response.data?.let {
                        view?.showLogin(it)
                    }
                } else {
                    view?.hideLoading()
                }
                Log.d("code", response.code.toString())
            } catch (ex: Exception) {
                // Network and parsing exceptions end here and only hide the loading indicator; no
                // error is shown.
                ex.printStackTrace()
                view?.hideLoading()
            }
        }
    }

    fun forceUpdateNewVersion() {
        lifecycleCoroutineScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    repository.api.getForceUpgrade(ParamsEncoder.getParams(null))
                }
                if (response.code == response.CODE_OK) {
                    response.data?.run {
                        view?.showForceUpgrade(this)
                    }
                } else {
                    // Only a non-OK code triggers the failure callback. An exception is just
                    // printed, so the view gets no callback at all.
                    view?.showForceUpgradeFailure()
                }
                Log.d("code", response.code.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


    fun start() {
        //判断是否在服务器启动更新，强更还是软更
        forceUpdateNewVersion()

        // Google ad id 设备号
        if (TextUtils.isEmpty(UserInfoStore.getInstance().token)) {
            // An empty token means no stored login, so the device details are gathered only in
            // that case.
            lifecycleCoroutineScope.launch {
                try {
                    val gaid = withContext(Dispatchers.IO) {
                        GaidHelper.getGaid(App.instance)
                    }
                    UserInfoStore.getInstance().googleAdId = gaid
                    PrefsDataUtils.instance.putString("googleAdId", gaid)

                    //保存其它几个值
                    saveDeviceInfo()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    //读取并保存设备基本信息
    private fun saveDeviceInfo() {
        //android id存储
        val androidId = DeviceInfoHelper.getAndroidId(App.instance)
        val appVersion = DeviceInfoHelper.getAppVersionName(App.instance)
        val language = DeviceInfoHelper.getLanguage()
        val mac = MacAddressHelper.getMac(App.instance)
        val screenSize = DeviceIdHelper.getScreenSize(App.instance)

        UserInfoStore.getInstance().androidId = androidId
        UserInfoStore.getInstance().appVersionName = appVersion
        UserInfoStore.getInstance().language = language
        UserInfoStore.getInstance().mac = mac
        UserInfoStore.getInstance().appName = AppInfoHelper.getAppName(App.instance)
        // The value is used only when it has exactly two elements, read as width then height; any
        // other shape leaves the stored screen size unchanged.
        if (screenSize != null && screenSize.size == 2) {
            UserInfoStore.getInstance().setScreenWidth(screenSize[0])
            UserInfoStore.getInstance().setScreenHeight(screenSize[1])
        }
        // App name and screen size stay in UserInfoStore only; just these four values are written
        // to preferences.
        val prefs = PrefsDataUtils.instance
        prefs.putString("androidId", androidId)
        prefs.putString("appVersionName", appVersion)
        prefs.putString("language", language)
        prefs.putString("mac", mac)
    }

    fun checkIsNewAccount(serverEntity: LoginEntity) {
        if (!serverEntity.isNew) {
            Log.v("google_account", "had register")
        }
    }


}
