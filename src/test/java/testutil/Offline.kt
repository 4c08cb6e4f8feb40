package testutil

import app.data.api.ApiService
import java.net.ServerSocket
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's API on a loopback port where nothing listens: every request fails to connect, as offline. */
val offlineApi: ApiService = Retrofit.Builder()
    .baseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(ApiService::class.java)
