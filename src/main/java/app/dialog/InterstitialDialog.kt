/*
 * Presents one task from an InterstitialDetailEntity: the rule's reminder text, the task's name,
 * icon and remaining points, and a horizontal row of numbered step markers that shows which steps
 * are done. bindDetail fills every view, builds a StepAdapter from the task and wires both
 * buttons. Each button dismisses the dialog and then reports to the listener: finish passes the
 * whole detail and close passes the rule. onStart sizes the window to 90% of the display width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity.InterstitialRule
import com.lorsalin.better.life.mvp.model.InterstitialDetailEntity.InterstitialTask
import util.ImageLoader

class InterstitialDialog(private val mContext: Context) :
    Dialog(mContext, R.style.AppTheme_Dialog_Message) {

    /**
     * While this is null, neither the finish button nor the close button reacts, not even by
     * dismissing, because both handlers run inside listener?.run.
     */
    private var listener: InterstitialListener? = null

    private lateinit var contentView: TextView
    private lateinit var closeView: ImageView
    private lateinit var taskNameView: TextView
    private lateinit var stepList: RecyclerView
    private lateinit var restPointsView: TextView
    private lateinit var finishView: TextView
    private lateinit var logoView: ShapeableImageView

    interface InterstitialListener {
        fun onFinish(interstitialDetail: InterstitialDetailEntity)
        fun onRuleClick(interstitialRule: InterstitialRule)
    }

    /**
     * Turns the task's step counts into one Boolean per step, true for a completed step, and binds
     * each value to a numbered marker.
     */
    class StepAdapter(val task: InterstitialTask) :
        RecyclerView.Adapter<StepAdapter.StepViewHolder>() {


        class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val stepView: TextView = itemView.findViewById(R.id.tv_task_step)

            fun getStepText() = stepView
        }

        /**
         * Index i holds step i + 1. The list is filled once in init, so later changes to the task
         * do not show.
         */
        val steps = mutableListOf<Boolean>()

        /**
         * With totalSteps 5 and unfinishedStepOffset 3, steps 1 and 2 are true and steps 3 to 5
         * are false. A totalSteps of zero or less leaves the list empty and the row blank.
         */
        init {
            val totalSteps = task.totalSteps
            for (idx in 0 until totalSteps) {
                val step = idx + 1
                // 步骤序号小于未完成偏移量的视为已完成
                if (step < task.unfinishedStepOffset) {
                    // The offset therefore names the first unfinished step, and an offset of 1 or
                    // less marks no step done.
                    steps.add(true)
                } else {
                    steps.add(false)
                }
            }
        }

        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            // Both branches set selection and colour because a recycled holder may still carry the
            // other state from an earlier position.
            if (steps[position]) {
                holder.getStepText().isSelected = true
                holder.getStepText().setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.color_white
                    )
                )
            } else {
                holder.getStepText().isSelected = false
                holder.getStepText().setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.color_lobby
                    )
                )
            }
            // Labels are 1-based, so position 0 shows "1".
            holder.getStepText().text = "${position + 1}"
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_task_step, parent, false)
            return StepViewHolder(view)
        }

        override fun getItemCount(): Int {
            return steps.size
        }

    }

    init {
        setContentView(R.layout.dialog_interstitial)
        contentView = findViewById(R.id.tv_content)
        closeView = findViewById(R.id.iv_close_dialog)
        taskNameView = findViewById(R.id.tv_task_name)
        stepList = findViewById(R.id.rv_complete_steps)
        restPointsView = findViewById(R.id.tv_task_rest_point)
        finishView = findViewById(R.id.tv_finish_task)
        logoView = findViewById(R.id.iv_task_logo)
    }

    fun setListener(listener: InterstitialListener?) {
        this.listener = listener
    }

    fun bindDetail(interstitialDetail: InterstitialDetailEntity) {
        contentView.text = interstitialDetail.interstitialRule.remindWords
        taskNameView.text = interstitialDetail.interstitialTask.name
        stepList.adapter = StepAdapter(interstitialDetail.interstitialTask)
        stepList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // restPoints appears here as a bare number and is also formatted into the
        // interstitial_finish string below.
        restPointsView.text = interstitialDetail.interstitialTask.restPoints.toString()
        finishView.text = mContext.getString(
            R.string.interstitial_finish,
            interstitialDetail.interstitialTask.restPoints
        )
        ImageLoader.load(
            mContext,
            interstitialDetail.interstitialTask.icon,
            logoView
        )
        finishView.setOnClickListener {
            // Inside run the receiver is the listener, but InterstitialListener declares no
            // dismiss, so dismiss() resolves to this dialog. The dialog closes before the callback
            // runs.
            listener?.run {
                dismiss()
                onFinish(interstitialDetail)
            }
        }
        // The close icon hands only the rule to onRuleClick, not the whole detail.
        closeView.setOnClickListener {
            listener?.run {
                dismiss()
                onRuleClick(interstitialDetail.interstitialRule)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // mContext must be a BaseActivity, or the cast throws.
        val wm = (mContext as BaseActivity).windowManager
        val wDialog = window!!.attributes
        if (wm != null) {
            /**
             * 获取屏幕的宽度
             */
            val width = wm.defaultDisplay.width
            // A display 1080 px wide gives a width of 972 px. The height stays as the layout sets
            // it.
            wDialog.width = (width * 0.9).toInt() //宽度设置为屏幕的0.9
        }
        // The attributes are assigned back to the window so that the changed width takes effect.
        window!!.attributes = wDialog
    }
}
