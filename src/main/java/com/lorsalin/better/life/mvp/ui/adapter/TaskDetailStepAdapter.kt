/*
 * Binds a task's detail page as one header row followed by one row per step. The header sits at
 * position 0, so the item count is the number of steps plus one, and step rows read stepsList at
 * position minus one. Each step row picks its highlight, point display and upload-image state from
 * three sources: the entity, the adapter's own currentStep, and imgList, the owner's list of
 * locally picked files. Clicks and the promotion countdown go out through TaskStepClickListener,
 * which must be set before rows bind for their click handlers to be attached. setTaskDetailEntity
 * swaps the data and redraws everything.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import util.ImageLoader
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.TaskDetailEntity
import java.io.File
import widget.TaskImageView

/**
 * imgList is the caller's own list, not a copy, so files the owner adds or removes appear at the
 * next bind; only its first element is ever shown or opened.
 */
class TaskDetailStepAdapter(
    private var  taskDetailEntity: TaskDetailEntity,
    private val imgList:ArrayList<File>,
    private val context: Context
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setStepClickListener is called; step rows bound while it is null get no image
     * click handlers, and the header's onPromoteBind call is skipped.
     */
    private var stepClickListener: TaskStepClickListener? = null

    /**
     * getItemViewType returns this value only for position 0; onCreateViewHolder treats every
     * other value as a step row.
     */
    private val headerViewType = 1
    private val itemViewType = 2
    /**
     * Starts from the entity's currentStep, but setTaskDetailEntity does not refresh it; only
     * setCurrentStep changes it. It is compared with stepNum to decide which upload row is
     * editable and which clicks are acted on.
     */
    private var currentStep:Int = taskDetailEntity.currentStep

    @SuppressLint("NotifyDataSetChanged")
    fun setTaskDetailEntity(taskDetailEntity: TaskDetailEntity) {
        this.taskDetailEntity = taskDetailEntity
        notifyDataSetChanged()
    }

    /**
     * An empty stepsList still yields 1, the header alone.
     */
    override fun getItemCount(): Int {
        return taskDetailEntity.stepsList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else itemViewType
    }

    /**
     * Only stores the value, with no notify call, so rows show it only when they are next bound.
     */
    fun setCurrentStep(step:Int) {
        currentStep = step
    }

    /**
     * Handlers are attached inside onBindViewHolder, so rows already bound get them only after
     * they are bound again.
     */
    fun setStepClickListener(iTaskStepClickListener: TaskStepClickListener) {
        stepClickListener = iTaskStepClickListener
    }

    /**
     * Dispatches on the holder's class rather than the view type; the header and step holders
     * share no views.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is HeaderViewHolder) {
            ImageLoader.load(context, taskDetailEntity.icon,holder.icon)
            holder.title.text = taskDetailEntity.title
            // An isPromote of 1 shows the promotion layout: the entity's points go into
            // promotePoint and promoteData.promotePoint into the struck-through oldPoint. Any
            // other value hides that layout and shows the plain total instead.
            if(taskDetailEntity.isPromote == 1) {
                holder.promoteLayout.visibility = View.VISIBLE
                holder.pointAdd.visibility = View.GONE
                holder.totalPoint.visibility = View.GONE
                holder.promotePoint.text = String.format(context.getString(R.string.task_point), taskDetailEntity.points)
                holder.oldPoint.text = String.format(context.getString(R.string.task_point), taskDetailEntity.promoteData.promotePoint)
                // Strike-through is added to the paint's other flags.
                holder.oldPoint.paint.flags = holder.oldPoint.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                // Called on every header bind, handing the owner the countdown TextView to fill.
                stepClickListener?.onPromoteBind(taskDetailEntity,holder.countTime)
            } else {
                holder.promoteLayout.visibility = View.GONE
                holder.pointAdd.visibility = View.VISIBLE
                holder.totalPoint.visibility = View.VISIBLE
                // Shown as a bare number, without the task_point format used in the promotion
                // branch.
                holder.totalPoint.text = "${taskDetailEntity.points}"
            }
        } else if(holder is ItemViewHolder) {
            // Position 0 is the header, so steps start at index position - 1
            val index = position - 1
            val stepModel = taskDetailEntity.stepsList[index]
            holder.stepNum.text = String.format(context.getString(R.string.step_num),stepModel.stepNum)
            holder.stepContent.text = stepModel.stepDesc
            // Only isComplete 1 counts as done; any other value shows the step's formatted points.
            if(stepModel.isComplete == 1) {
                holder.completedIcon.visibility = View.VISIBLE
                holder.stepPoint.visibility = View.GONE
            } else {
                holder.completedIcon.visibility = View.GONE
                holder.stepPoint.visibility = View.VISIBLE
                holder.stepPoint.text = String.format(context.getString(R.string.step_point), stepModel.points)
            }
            // Here positions count from 1 because the header is 0, so an entity currentStep of 2
            // highlights the second step row (index 1). The highlight also needs an unfinished
            // task (isCompleted 0) and an empty nextClickTime. Every other row is explicitly
            // reset, because recycled rows may carry an earlier highlight.
            if(taskDetailEntity.currentStep == position && taskDetailEntity.isCompleted == 0 && TextUtils.isEmpty(stepModel.nextClickTime)) {
                holder.stepNum.isSelected = true
                holder.itemLayout.isSelected = true
                holder.stepNum.setTextColor(context.resources.getColor(R.color.textNumSelColor))
                holder.stepContent.setTextColor(context.resources.getColor(R.color.searchEditTextColor))
            } else {
                holder.stepNum.isSelected = false
                holder.itemLayout.isSelected = false
                holder.stepNum.setTextColor(context.resources.getColor(R.color.noFocusColor))
                holder.stepContent.setTextColor(context.resources.getColor(R.color.noFocusColor))
            }
            // Only upload-type steps show the upload block; every other step hides it in the else
            // branch.
            if(stepModel.fullPointConfirmType == TaskDetailEntity.StepsEntity.TASK_TYPE_UPLOAD_IMG) {
                holder.uploadImgLayout.visibility = View.VISIBLE
                // The example image block appears only when the step has a guide image to load
                // into it.
                if(TextUtils.isEmpty(stepModel.guideUploadImage)) {
                    holder.imgExampleLayout.visibility = View.GONE
                } else {
                    holder.imgExampleLayout.visibility = View.VISIBLE
                    ImageLoader.load(context, stepModel.guideUploadImage, holder.exampleImg)
                }
                // Editable case: the adapter's currentStep equals this step's stepNum and the task
                // is unfinished. It shows the first picked file with a delete button, or the add
                // button when nothing is picked. Otherwise the step's already uploaded image is
                // shown read-only, or a disabled add button when there is none.
                if(currentStep == stepModel.stepNum && taskDetailEntity.isCompleted == 0) {
                    if(imgList.isNotEmpty()) {
                        holder.addImg.visibility = View.GONE
                        holder.deleteImg.visibility = View.VISIBLE
                        holder.stepImg.visibility = View.VISIBLE
                        ImageLoader.load(context, imgList[0].path, holder.stepImg)
                    } else {
                        holder.addImg.visibility = View.VISIBLE
                        holder.deleteImg.visibility = View.GONE
                        holder.stepImg.visibility = View.GONE
                    }
                    holder.imgAddLayout.isEnabled = true
                    holder.addImg.isEnabled = true
                } else {
                    if(TextUtils.isEmpty(stepModel.uploadImage)) {
                        holder.addImg.visibility = View.VISIBLE
                        holder.deleteImg.visibility = View.GONE
                        holder.stepImg.visibility = View.GONE
                    } else {
                        holder.addImg.visibility = View.GONE
                        holder.deleteImg.visibility = View.GONE
                        holder.stepImg.visibility = View.VISIBLE
                        ImageLoader.load(context, stepModel.uploadImage, holder.stepImg)
                    }
                    holder.imgAddLayout.isEnabled = false
                    holder.addImg.isEnabled = false
                }
                // Runs after the block above and overrides its enabled state for the current step.
                // A non-empty nextClickTime disables adding even where the editable branch enabled
                // it, and an empty one enables it even when the task is completed.
                if(currentStep == stepModel.stepNum) {
                    if(!TextUtils.isEmpty(stepModel.nextClickTime)) {
                        holder.imgAddLayout.isEnabled = false
                        holder.addImg.isEnabled = false
                    } else {
                        holder.imgAddLayout.isEnabled = true
                        holder.addImg.isEnabled = true
                    }
                }
                // Handlers are set again on every bind so each captures this row's stepModel.
                // currentStep is read when the click happens, so add and delete act only while
                // this step is the current one at that moment.
                if(stepClickListener != null) {
                    holder.addImg.setOnClickListener {
                        if(currentStep == stepModel.stepNum) {
                            stepClickListener?.onStepClick(stepModel)
                        }
                    }
                    // The delete button reports through onCompleteClick; the listener has no
                    // separate delete callback.
                    holder.deleteImg.setOnClickListener {
                        if(currentStep == stepModel.stepNum) {
                            stepClickListener?.onCompleteClick()
                        }
                    }
                    holder.exampleImg.setOnClickListener {
                        val uploadImg = stepModel.guideUploadImage
                        stepClickListener?.onGuideImageClick(uploadImg)
                    }
                    // Opens the first picked file when one exists, otherwise the step's uploaded
                    // image path.
                    holder.stepImg.setOnClickListener {
                        if(imgList.isNotEmpty()) {
                            val imgPath = imgList[0].path
                            stepClickListener?.onImageClick(imgPath)
                        } else {
                            val uploadImg = stepModel.uploadImage
                            stepClickListener?.onImageClick(uploadImg)
                        }
                    }
                }
            } else {
                holder.uploadImgLayout.visibility = View.GONE
            }
            // Completed steps keep the completed icon and show no points. A recycled row may
            // still show another step's promotion points, so they are hidden first.
            holder.oldPoint.visibility = View.GONE
            holder.promotePoint.visibility = View.GONE
            if(stepModel.isComplete == 0) {
                if(taskDetailEntity.isPromote == 1) {
                    // stepPointArray is indexed in step with stepsList and must be at least as
                    // long. Example: an old value of 10 and current points of 15 show a
                    // struck-through 10 beside 15. When the two values are equal, only the step
                    // points show.
                    val taskOld = taskDetailEntity.promoteData.stepPointArray[index]
                    if (taskOld != stepModel.points) {
                        holder.oldPoint.visibility = View.VISIBLE
                        holder.promotePoint.visibility = View.VISIBLE
                        holder.stepPoint.visibility = View.GONE
                        holder.oldPoint.paint.flags = holder.oldPoint.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                        holder.oldPoint.text = String.format(context.getString(R.string.step_point), taskOld)
                        holder.promotePoint.text = String.format(context.getString(R.string.step_point), stepModel.points)
                    }
                } else {
                    holder.oldPoint.visibility = View.GONE
                    holder.promotePoint.visibility = View.GONE
                    holder.stepPoint.visibility = View.VISIBLE
                    holder.stepPoint.text = String.format(context.getString(R.string.step_point), stepModel.points)
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches row views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if(viewType == headerViewType) {
            val headerView = inflater.inflate(R.layout.item_task_detail_header, parent, false)
            HeaderViewHolder(headerView)
        } else {
            val itemView = inflater.inflate(R.layout.item_task_detail_step, parent, false)
            ItemViewHolder(itemView)
        }
    }

    /**
     * Looks up its views once at creation, so each bind only sets their content.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon : TaskImageView = itemView.findViewById(R.id.iv_task_detail)
        val title : MaterialTextView = itemView.findViewById(R.id.tv_task_detail_title)
        val totalPoint : MaterialTextView = itemView.findViewById(R.id.tv_task_detail_total_point)
        val pointAdd : TextView = itemView.findViewById(R.id.tv_task_point_add)
        val promoteLayout : ConstraintLayout = itemView.findViewById(R.id.cl_promote)
        val promotePoint : TextView = itemView.findViewById(R.id.tv_task_promote_point)
        val oldPoint : TextView = itemView.findViewById(R.id.tv_task_old_point)
        val countTime : TextView = itemView.findViewById(R.id.tv_task_count_time)
    }

    /**
     * oldPoint and promotePoint are the per-step promotion pair; the bind code hides stepPoint
     * when it shows them.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepNum : MaterialTextView = itemView.findViewById(R.id.tv_task_step_num)
        val stepPoint : MaterialTextView = itemView.findViewById(R.id.tv_task_step_point)
        val stepContent : MaterialTextView = itemView.findViewById(R.id.tv_task_step_content)
        val completedIcon : AppCompatImageView = itemView.findViewById(R.id.iv_step_completed)
        val itemLayout : RelativeLayout = itemView.findViewById(R.id.rl_item)
        val uploadImgLayout : ConstraintLayout = itemView.findViewById(R.id.cl_task_step_upload_img)
        val imgExampleLayout : ConstraintLayout = itemView.findViewById(R.id.cl_task_step_img_example)
        val exampleImg : TaskImageView = itemView.findViewById(R.id.iv_task_step_example_img)
        val imgAddLayout : ConstraintLayout = itemView.findViewById(R.id.cl_task_step_img_add)
        val stepImg : ImageView = itemView.findViewById(R.id.iv_task_step_img)
        val deleteImg : ImageView = itemView.findViewById(R.id.iv_task_step_delete_img)
        val addImg : ImageView = itemView.findViewById(R.id.iv_task_step_add_img)
        val oldPoint : MaterialTextView = itemView.findViewById(R.id.tv_task_step_old_point)
        val promotePoint : MaterialTextView = itemView.findViewById(R.id.tv_task_step_promote_point)
    }

    /**
     * onStepClick fires from the add button, onCompleteClick from the delete button,
     * onGuideImageClick from the example image, onImageClick from the step image, and
     * onPromoteBind on each promoted header bind.
     */
    interface TaskStepClickListener {
        fun onStepClick(step: TaskDetailEntity.StepsEntity)
        fun onGuideImageClick(imagePath:String)
        fun onCompleteClick()
        fun onImageClick(path: String)
        fun onPromoteBind(entity: TaskDetailEntity,view:TextView)
    }
}
