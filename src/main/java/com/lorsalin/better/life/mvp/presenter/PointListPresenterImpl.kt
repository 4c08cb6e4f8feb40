/*
 * Backs a points screen by loading three things independently into a PointView: the force-upgrade
 * check, a paged list of points and the current point total. Each public loader launches its own
 * coroutine in the lifecycle scope, runs network calls on Dispatchers.IO and reports back through
 * getView(), which is skipped when null. Exceptions are caught and printed, so a failed load shows
 * nothing.
 */
package com.lorsalin.better.life.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.data.api.ParamsEncoder
import base.BasePresenter
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.PointEntity
import com.lorsalin.better.life.mvp.ui.pagingSource.PointPagingSource
import contract.PointView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class PointListPresenterImpl(
        private val repository: AppRepository,
        private val lifecycleScope: LifecycleCoroutineScope
): BasePresenter<PointView>() {
    /**
     * These three only start coroutines, so their results can reach the view in any order.
     */
    fun loadAll() {
        forceUpdateNewVersion()
        getPointData()
        getTotalPoint()
    }

    fun forceUpdateNewVersion() {
        lifecycleScope.launch() {
            try {
                val ret = withContext(Dispatchers.IO) {
                    val res = ParamsEncoder.getParams(null)
                    repository.api.getForceUpgrade(res)
                }
                // An OK response with null data shows nothing, while every non-OK code goes to the
                // failure callback.
                if (ret.code == ret.CODE_OK) {
                    ret.data?.let {
                        getView()?.showForceUpgrade(it)
                    }
                }else{
                    getView()?.showForceUpgradeFailure(ret.code)
                }
                Log.d("code", ret.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getPointData() {
        lifecycleScope.launch {
            try {
                // collect keeps suspending while the scope is alive, so each call to getPointData
                // adds another collector pushing pages to the view.
                getPager().collect {
                    getView()?.showPointPages(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Builds a new pager on every call
    private fun getPager(): Flow<PagingData<PointEntity>> = Pager(
            PagingConfig(pageSize = 10)
    ) {
        // Paging calls this factory whenever it needs a fresh source, such as after invalidation.
        PointPagingSource(repository)
    }.flow

    fun getTotalPoint() {
        lifecycleScope.launch {
            try {
                val ret = withContext(Dispatchers.IO) {
                    val paramsMap = hashMapOf<String, String?>()
                    val res = ParamsEncoder.getParams(paramsMap)
                    repository.api.getCurPoints(res)
                }
                if (ret.code == ret.CODE_OK) {
                    // The shown total is read from repository.getCurPoint(), not from ret.
                    getView()?.showCurPoint(repository.getCurPoint())
                } else {
                    // Only -1005 reaches the view here; any other failure code is just logged.
                    if (ret.code == -1005) {
                        getView()?.onLoginExpired()
                    }
                }
                Log.d("code", ret.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
