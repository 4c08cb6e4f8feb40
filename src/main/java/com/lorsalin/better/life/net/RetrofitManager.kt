/*
 * Holds one app-wide API service, built on first access. That first access creates an OkHttp
 * client that logs full bodies and uses 15-second timeouts, then a Retrofit instance with Gson
 * conversion and the provided call adapter.
 */
package com.lorsalin.better.life.net

import adapter.CallAdapterFactoryProvider
import app.data.api.ApiService
import util.AppLogger
import util.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {

    /**
     * Synchronized lazy initialisation gives concurrent first callers the same instance.
     */
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit().create(ApiService::class.java)
    }

    private const val BASE_URL = "https://service.example"

    private val logger: Logger = AppLogger.getLogger(RetrofitManager::class.java)

    /**
     * 网络请求日志输出
     */
    private fun log(message: String) {
        // Every logged message goes to both logger calls.
        AppLogger.log(logger) { message }
        AppLogger.logWithFlag(logger, false) { message }
    }

    /**
     * Builds a new client on every call; the service gets its own from retrofit().
     */
    fun getOkHttpClient(): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor { message -> log(message) }.apply {
            // BODY level logs headers and full request and response bodies.
            level = HttpLoggingInterceptor.Level.BODY
        }
        return OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    private fun retrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url") ?: BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CallAdapterFactoryProvider.create())
            .client(getOkHttpClient())
            .build()
    }

}
