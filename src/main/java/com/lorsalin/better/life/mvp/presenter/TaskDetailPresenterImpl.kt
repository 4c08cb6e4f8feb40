/*
 * Drives a task detail screen. Each public method launches a coroutine in the given lifecycle
 * scope, builds request parameters with ParamsEncoder on the IO dispatcher and calls the
 * repository API, then, back on the scope's dispatcher, reports the response code to the attached
 * view. Only a CODE_OK response leads to a success callback, and other codes go to the matching
 * failure callback. Exceptions are caught and printed, and only uploadImage turns them into view
 * callbacks. Because the view is read with safe calls, a call made while no view is attached still
 * sends its request but notifies nothing.
 */
package com.lorsalin.better.life.mvp.presenter

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import java.io.File
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import base.BasePresenter
import contract.TaskDetailView
import app.data.api.ParamsEncoder

class TaskDetailPresenterImpl(private val repository: AppRepository, private val lifecycleScope: LifecycleCoroutineScope) : BasePresenter<TaskDetailView>() {

    fun collectPush(pushId: Int) {

        // A pushId of -1 returns at once, so no coroutine starts and no request is sent.
        if (pushId == -1) {
            return
        }

        lifecycleScope.launch {
            try {
                val responseCode = withContext(Dispatchers.IO) {
                    val params = ParamsEncoder.getParams(HashMap<String, String>().apply {
                        put("push_id", pushId.toString())
                        put("action", "5")
                    })

                    repository.api.createPushCollect(params)
                }

                // The result is only logged, and the view hears nothing about success or failure.
                Log.d("push/collect code", responseCode.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    fun doTaskAction(taskDetailEntity: TaskDetailEntity) {

        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {

                    val params = ParamsEncoder.getParams(HashMap<String, String>().apply {
                        put("adid", taskDetailEntity.id.toString())
                        // currentStep is read as one-based, so currentStep 1 selects stepsList[0].
                        // A value of 0 or one above the list size throws inside the try, and the
                        // error is only printed, with no view callback.
                        put("step_id", taskDetailEntity.stepsList[taskDetailEntity.currentStep - 1].id.toString())
                    })

                    repository.api.getTaskAction(params)
                }

                if (response.code == response.CODE_OK) {
                    // Reports the same currentStep that chose the step id above, unchanged.
                    view?.showTaskActionDone(taskDetailEntity, taskDetailEntity.currentStep)
                } else {
                    view?.showTaskActionFailure(response.code)
                }

                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    fun getTaskDetail(adid: String, clickUrl: String) {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {

                    val params = ParamsEncoder.getParams(HashMap<String, String>().apply {
                        put("adid", adid)
                        // rurl is added only when clickUrl is non-empty, so an empty string sends
                        // adid alone.
                        if (!TextUtils.isEmpty(clickUrl)) {
                            put("rurl", clickUrl)
                        }
                    })

                    repository.api.getTasksDetail(params)
                }

                if (response.code == response.CODE_OK) {
                    // A CODE_OK response whose data is null produces no callback at all.
                    response.data?.let {

                        view?.showTaskDetail(it)
                    }

                } else {
                    view?.showTaskDetailFailure(response.code)
                }

                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun uploadImage(adid: String, step: Int, imageList: ArrayList<File>) {

        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {


                    val params = ParamsEncoder.getParams(HashMap<String, String>().apply {
                        put("adid", adid)
                        put("step", step.toString())
                    })


                    // For an empty image list bodyList stays null, so createTaskImage receives
                    // null rather than an empty array.
                    var bodyList: Array<MultipartBody.Part>? = null

                    if (!imageList.isEmpty()) {
                        // Each file becomes one part under the form field "file" and carries its
                        // own file name, so three files give three parts that share that field
                        // name.
                        bodyList = Array<MultipartBody.Part>(imageList.size) {
                            val MEDIA_TYPE = "multipart/form-data".toMediaTypeOrNull()
                            val requestBody = RequestBody.create(MEDIA_TYPE, imageList[it])
                            MultipartBody.Part.createFormData("file", imageList[it].name, requestBody)
                        }
                    }

                    repository.api.createTaskImage(params, bodyList)
                }

                if (response.code == response.CODE_OK) {
                    view?.showUploadDone()
                } else {
                    view?.showUploadFailure(response.code)
                }

                Log.d("code", response.code.toString())
            } catch (e: Exception) {

                // a timeout is reported as -17, any other failure as -16
                if (e is SocketTimeoutException) {

                    view?.showUploadFailure(-17)
                } else {
                    view?.showUploadFailure(-16)
                }


                // Printed after the view is told, so the failure callback runs even if logging
                // fails.
                e.printStackTrace()
            }

        }

    }
}
