package contract

import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import base.BaseView

/**
 * Lists the callbacks a task detail screen implements for loading the detail, uploading and
 * performing a task action, each with an Int-coded failure.
 */
interface TaskDetailView : BaseView {
    
    fun showTaskDetail(taskInfo: TaskDetailEntity)
    
    fun showUploadFailure(code: Int)

    fun showUploadDone()

    fun showTaskDetailFailure(code: Int)

    fun showTaskActionFailure(code: Int)

    /**
     * Returns the updated detail together with the step index now reached.
     */
    fun showTaskActionDone(taskInfo: TaskDetailEntity, currentStep: Int)
}
