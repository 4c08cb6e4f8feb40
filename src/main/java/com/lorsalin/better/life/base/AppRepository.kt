/*
 * Fetches the current points balance, the exchange items and paged point and task lists from the
 * API on the IO dispatcher, returning each response's data to suspending callers. Each method
 * builds a parameter map, encodes it with ParamsEncoder and assigns the result to a lateinit local
 * inside withContext. Failures are printed and rethrown, so callers must handle them. Only the
 * point-record loader posts to the "list_no_data" event channel.
 */
package com.lorsalin.better.life.base

import app.data.api.ApiService
import app.data.api.ParamsEncoder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import com.lorsalin.better.life.mvp.model.PointEntity
import com.lorsalin.better.life.mvp.model.TaskEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppRepository(val api: ApiService) {

    /**
     * Sent as "limit" by both paged loaders, so each page request asks for 10 rows.
     */
    val pageSize = 10

    //获取积分
    suspend fun getCurPoint(): CurPointEntity {
        // Declared lateinit because it is assigned inside the withContext lambda; if that block
        // throws, the catch rethrows, so the variable is never read uninitialised.
        lateinit var curPoint: CurPointEntity
        try {
            withContext(Dispatchers.IO) {
                val paramsMap = HashMap<String, String>()
                // A null data field makes !! throw, which the catch below prints and rethrows.
                curPoint = api.getCurPoints(ParamsEncoder.getParams(paramsMap)).data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
        return curPoint
    }

    //获取兑换产品详情
    suspend fun getWalletItem(): List<ExchangeItemEntity> {
        lateinit var walletItemList: List<ExchangeItemEntity>
        try {
            withContext(Dispatchers.IO) {
                val paramsMap = HashMap<String, String>()
                walletItemList = api.getExchangeItems(ParamsEncoder.getParams(paramsMap)).data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
        return walletItemList
    }

    //获取积分详情
    suspend fun loadPointPageData(page: Int): List<PointEntity> {
        lateinit var pointList: List<PointEntity>
        try {
            withContext(Dispatchers.IO) {
                val paramsMap = HashMap<String, String>()
                paramsMap["page"] = page.toString()
                paramsMap["limit"] = pageSize.toString()
                pointList = api.getPointDetails(ParamsEncoder.getParams(paramsMap)).data!!
                // Only an empty first page counts as no data; an empty page 3 posts false because
                // earlier pages already supplied rows.
                if (pointList.isEmpty() && page == 1) {
                    //更新无数据状态
                    LiveEventBus.get<Boolean>("list_no_data").post(true)
                } else {
                    LiveEventBus.get<Boolean>("list_no_data").post(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed load of page 2 posts nothing, leaving the rows already shown; only a
            // first-page failure flags no data.
            if (page == 1) {
                LiveEventBus.get<Boolean>("list_no_data").post(true)
            }
            throw e
        }
        return pointList
    }

    //加载任务数据
    suspend fun loadTaskPageData(page: Int): List<TaskEntity> {
        lateinit var taskList: List<TaskEntity>
        try {
            withContext(Dispatchers.IO) {
                val paramsMap = HashMap<String, String>()
                paramsMap["page"] = page.toString()
                paramsMap["limit"] = pageSize.toString()
                // Unlike the point loader, this posts no list_no_data event, so an empty first
                // page sends no signal.
                taskList = api.getTaskList(ParamsEncoder.getParams(paramsMap)).data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
        return taskList
    }

}
