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

/**
 * Lists every callback the main screen implements so a presenter can drive it. These cover user
 * info, point balance, paged and unfinished tasks, task details, sign-in checks and results, and
 * interstitial and Facebook reward flows. They also cover forced upgrades, loading state and
 * network errors. Most requests have a paired failure callback that takes an Int code.
 * Implementers must handle both the success and the failure branch of each request.
 */
interface MainView : BaseView {
    
    fun showNetworkError()
    
    fun showFacebookRewardFailure(code: Int)

    fun showInterstitialDetailFailure(code: Int)

    fun showUserInfo(userInfo: UserInfoEntity)
    
    /**
     * Tasks arrive as paged data, not as a full list.
     */
    fun showTaskPages(taskPages: PagingData<TaskEntity>)

    fun onTaskDetailFailed()

    fun showUnfinishedTasks(unfinishedTask: List<UnfinishedTaskItemEntity>)

    fun showSignCheckFailure(code: Int)

    fun showSignInfoFailure(code: Int)
    
    fun showUnfinishedTasksFailure(code: Int)

    /**
     * Receives the detail together with the TaskEntity it is shown for, so the implementer has
     * both.
     */
    fun showTaskDetail(data: TaskDetailEntity, taskItem: TaskEntity)

    fun showTaskDetailFailure(code: Int)
    
    /**
     * Called when there are no tasks to display.
     */
    fun showEmptyTasks()

    fun showInterstitialAd(interstitialDetail: InterstitialDetailEntity)
    
    fun showInterstitialDetail(interstitialDetail: InterstitialDetailEntity)
    
    fun showLoading()
    
    fun showForceUpgrade(data: ForceUpgradeEntity)
    
    fun showInterstitialClickFailure(code: Int)
    
    /**
     * Unlike showUserInfo, this accepts null point data.
     */
    fun showCurPoint(data: CurPointEntity?)
    
    fun showFacebookRewarded()
    
    fun hideLoading()
    
    fun showSignCheckInfo(signCheckInfoEntity: SignCheckInfoEntity)

    fun showSignResult(signCheckInfoEntity: SignCheckInfoEntity)

    fun onInterstitialClosed()

    fun showCurPointFailure(code: Int)

    fun showInterstitialCloseFailure(code: Int)

    fun showForceUpgradeFailure(code: Int)
}
