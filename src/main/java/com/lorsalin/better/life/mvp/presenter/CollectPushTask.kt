/*
 * Runs CollectPushResult on the IO dispatcher, then logs the response code once execution is back
 * on the caller's context; nothing else reads the result.
 */
package com.lorsalin.better.life.mvp.presenter

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CollectPushTask(private val pushId: Int, private val presenter: MainTaskPresenterImpl) {

    suspend fun run() {
        val response = withContext(Dispatchers.IO) {
            //网络请求移到 io 线程执行
            CollectPushResult(pushId, presenter).run()
        }
        Log.d("push/collect code", response.code.toString())
    }
}
