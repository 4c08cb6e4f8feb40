package contract

import androidx.paging.PagingData
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import com.lorsalin.better.life.mvp.model.SignCheckInfoEntity
import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import com.lorsalin.better.life.mvp.model.TaskEntity
import com.lorsalin.better.life.mvp.model.UnfinishedTaskItemEntity
import com.lorsalin.better.life.mvp.model.UserInfoEntity
import base.BaseView

interface MainView : BaseView {
    
    fun showLoading()
    
    fun showTaskProgress(value: Int)

    fun showPointsCount(value: Int)

    fun showUserInfo(userInfo: UserInfoEntity)
    
    /**
     * Tasks arrive as paged data, not as a full list. Their count and index come through separate
     * callbacks.
     */
    fun showTaskPages(taskPages: PagingData<TaskEntity>)

    fun showLogout()

    fun showUnfinishedTasks(unfinishedTask: List<UnfinishedTaskItemEntity>)

    fun showTaskCount(taskCount: Int)

    fun showTaskIndex(taskIndex: Int)
    
    fun showTaskReward(taskReward: Int)

    fun showTaskDetail(data: TaskDetailEntity, taskItem: TaskEntity)

    fun showTaskStatus(status: Int)
    
    fun showEmptyTasks()

    fun showInterstitialAd(interstitialDetail: InterstitialDetailEntity)
    
    fun showInterstitialDetail(interstitialDetail: InterstitialDetailEntity)
    
    fun hideNotice()
    
    fun showForceUpgrade(data: ForceUpgradeEntity)
    
    fun showLevel(level: Int)
    
    /**
     * Current point data may be null here, as in ExchangeView and CashExchangeView.
     */
    fun showCurPoint(data: CurPointEntity?)
    
    fun showNoNetwork()
    
    fun showRetry()
    
    /**
     * The sign check and the sign result both carry a SignCheckInfoEntity.
     */
    fun showSignCheckInfo(signCheckInfoEntity: SignCheckInfoEntity)

    fun showSignResult(signCheckInfoEntity: SignCheckInfoEntity)

    fun hideRefresh()

    fun showBadge(count: Int)

    fun showSignDays(days: Int)

    /**
     * showProgress is declared separately from showTaskProgress, and both take a plain Int.
     */
    fun showProgress(value: Int)
}
