package contract

import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import base.BaseView

interface TaskDetailView : BaseView {
    
    fun showTaskDetail(taskInfo: TaskDetailEntity)
    
    fun showTaskIndex(taskIndex: Int)

    fun showTaskDone()

    fun showTaskProgress(progress: Int)

    fun showRewardCount(rewardCount: Int)

    /**
     * Delivers the detail for one position, while showTaskDetail carries no position.
     */
    fun showTaskDetailAt(it: TaskDetailEntity, position: Int)
}
