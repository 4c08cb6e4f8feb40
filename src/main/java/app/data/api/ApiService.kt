/*
 * Retrofit declaration of the backend endpoints, each a suspend function to be called from a
 * coroutine. Every method takes one string s. GET methods send it as a query parameter, form POSTs
 * send it in the request body, and the image upload sends it in the query alongside multipart
 * parts. Each call returns an ApiResponse whose data type is either a model entity, a list of
 * them, or java.util.Objects where no specific model is declared.
 */
package app.data.api

import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import com.lorsalin.better.life.mvp.model.ExchangePhItemEntity
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import com.lorsalin.better.life.mvp.model.LoginEntity
import com.lorsalin.better.life.mvp.model.PointEntity
import com.lorsalin.better.life.mvp.model.ShareInfoEntity
import com.lorsalin.better.life.mvp.model.SignCheckInfoEntity
import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import com.lorsalin.better.life.mvp.model.TaskEntity
import com.lorsalin.better.life.mvp.model.UnfinishedTaskItemEntity
import com.lorsalin.better.life.mvp.model.UserInfoEntity
import java.util.Objects
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * Paths start with "/", so Retrofit resolves them against the host root of the base URL and
     * drops any path the base URL carries.
     */
    @GET("/v1/user/info")
    suspend fun getUserInfo(@Query("s") s: String): ApiResponse<UserInfoEntity>

    /**
     * 登录
     */
    @GET("/v1/user/login")
    suspend fun login(@Query("s") s: String): ApiResponse<LoginEntity>


    @GET("/v1/force_upgrade")
    suspend fun getForceUpgrade(@Query("s") s: String): ApiResponse<ForceUpgradeEntity>


    @GET("/v1/user/cur_points")
    suspend fun getCurPoints(@Query("s") s: String): ApiResponse<CurPointEntity>

    /**
     * The payload is a list, so data holds every point entry the server returns in one response.
     */
    @GET("/v1/user/points/detail")
    suspend fun getPointDetails(@Query("s") s: String): ApiResponse<List<PointEntity>>

    @FormUrlEncoded
    @POST("/v1/sign/check")
    suspend fun checkSign(@Field("s") s: String): ApiResponse<SignCheckInfoEntity>

    @GET("/v1/sign/info")
    suspend fun getSignInfo(@Query("s") s: String): ApiResponse<SignCheckInfoEntity>

    @FormUrlEncoded
    @POST("/v1/facebook_reward")
    suspend fun getFacebookReward(@Field("s") s: String): ApiResponse<Objects>

    @GET("/v1/tasks/list")
    suspend fun getTaskList(@Query("s") s: String): ApiResponse<List<TaskEntity>>

    @FormUrlEncoded
    @POST("/v1/pkg/ins")
    suspend fun createPackageIns(@Field("s") s: String): ApiResponse<Objects>

    @GET("/v1/tasks/action")
    suspend fun getTaskAction(@Query("s") s: String): ApiResponse<Objects>

    @GET("/v1/tasks/detail")
    suspend fun getTasksDetail(@Query("s") s: String): ApiResponse<TaskDetailEntity>

    @GET("/v1/tasks/steps/finish")
    suspend fun getTasksFinish(@Query("s") s: String): ApiResponse<Objects>

    @GET("/v1/tasks/unfinished_task_list")
    suspend fun getUnfinishedTaskList(@Query("s") s: String): ApiResponse<List<UnfinishedTaskItemEntity>>

    /**
     * Unlike every other endpoint here, this path uses the v2 prefix.
     */
    @GET("/v2/interstitial/detail")
    suspend fun getInterstitialDetail(@Query("s") s: String): ApiResponse<InterstitialDetailEntity>

    @GET("/v1/interstitial/click")
    suspend fun getInterstitialClick(@Query("s") s: String): ApiResponse<Objects>

    @GET("/v1/interstitial/close")
    suspend fun getInterstitialClose(@Query("s") s: String): ApiResponse<Objects>

    /**
     * Multipart body: s stays in the query string while the prebuilt MultipartBody parts, such as
     * image data, form the request body.
     */
    @Multipart
    @POST("/v1/tasks/steps/uploadimage")
    suspend fun createTaskImage(
        @Query("s") s: String,
        @Part parts: Array<MultipartBody.Part>?,
    ): ApiResponse<Objects>

    @FormUrlEncoded
    @POST("/v1/push/collect")
    suspend fun createPushCollect(@Field("s") s: String): ApiResponse<Objects>

    @GET("/v1/exchange/items")
    suspend fun getExchangeItems(@Query("s") s: String): ApiResponse<List<ExchangeItemEntity>>

    /**
     * Unlike getExchangeItems, this endpoint returns a single entity, not a list.
     */
    @GET("/v1/exchange/ph_items")
    suspend fun getExchangePhItems(@Query("s") s: String): ApiResponse<ExchangePhItemEntity>

    @FormUrlEncoded
    @POST("/v1/exchange/order")
    suspend fun getExchangeOrder(@Field("s") s: String): ApiResponse<Objects>

    @FormUrlEncoded
    @POST("/v1/user/fbtoken_update")
    suspend fun getFbTokenUpdate(@Field("s") s: String): ApiResponse<Objects>

    @GET("/v1/invitation/get_share_info")
    suspend fun getShareInfo(@Query("s") s: String): ApiResponse<ShareInfoEntity>

    @FormUrlEncoded
    @POST("/v1/invitation/invitation_code")
    suspend fun createSubmitInco(@Field("s") s: String): ApiResponse<Objects>

}
