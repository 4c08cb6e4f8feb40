/*
 * Binds paged TaskEntity records into rows and runs a per-row countdown for promoted tasks.
 * onBindViewHolder fills in the title, points and description, then styles the row as promoted or
 * normal. For promoted rows it shows the old points struck through and starts a coroutine in the
 * given lifecycle scope through startCountDown. The starting time is the entity's countdown minus
 * the time passed since baseTime, which resetBaseTime moves to the current moment. Each holder
 * keeps its running Job, so a later promoted bind can cancel the earlier countdown before starting
 * another.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import util.ImageLoader
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.TaskEntity
import util.TimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import widget.TaskImageView

class TaskAdapter(
    private val mContext: Context,
    private val lifecycleScope: LifecycleCoroutineScope
) : PagingDataAdapter<TaskEntity, TaskAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Stays null until setItemClickListener is called; clicks made while it is null are dropped.
     */
    private var itemClickListener: OnItemClickListener? = null

    companion object {
        /**
         *使用PagingDataAdapter抽象类,这个馈调方法非常重要
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TaskEntity>() {
            // Identity rests on id alone; any other change is caught by the == check in
            // areContentsTheSame.
            override fun areItemsTheSame(oldItem: TaskEntity, newItem: TaskEntity): Boolean =
                oldItem.id == newItem.id

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(
                oldItem: TaskEntity,
                newItem: TaskEntity
            ): Boolean =
                oldItem == newItem
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //赋值
        val taskEntity = getItem(position) ?: return
        holder.tvTaskTitle.text = taskEntity.title
        // The points are put into the task_point pattern with String.format, which formats with
        // the default locale.
        holder.tvTaskPoint.text = String.format(mContext.getString(R.string.task_point), taskEntity.points)
        holder.tvTaskContent.text = taskEntity.description

        // An empty description collapses the view with GONE, so it takes no space in the row.
        holder.tvTaskContent.visibility = if (taskEntity.description.isEmpty()) View.GONE else View.VISIBLE


        ImageLoader.load(mContext, taskEntity.icon, holder.ivTaskType)

        // Only isPromote equal to 1 counts as promoted; any other value gets the normal styling.
        if (taskEntity.isPromote == 1) {
            //活动
            holder.viewLine.setBackgroundResource(2131034384)
            holder.itemView.setBackgroundResource(2131165287)
            holder.btTaskGet.setBackgroundResource(2131165286)

            //显示原始积分
            holder.tvTaskOldPoint.visibility = View.VISIBLE
            // The struck-through text shows promoteData.points, while tvTaskPoint keeps the
            // entity's own points.
            holder.tvTaskOldPoint.text = String.format(mContext.getString(R.string.task_point), taskEntity.promoteData.points)

            //显示新积分
            holder.tvTaskPoint.setTextColor(ContextCompat.getColor(mContext, 2131034388))
            holder.tvTaskPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(2131100095).toFloat())
            // Strike-through is added to the paint's other flags.
            holder.tvTaskOldPoint.paint.flags = holder.tvTaskOldPoint.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            //显示倒计时
            holder.tvTaskCountTime.visibility = View.VISIBLE
            // A recycled holder may still run a countdown for an earlier item, and without this
            // cancel two coroutines would write into the same views.
            holder.countDownJob?.cancel()
            holder.countDownJob = null

            //开始倒计时
            val deltaTime = SystemClock.elapsedRealtime() - baseTime
            // Subtracting the time since baseTime lets a rebind resume where the countdown stands:
            // a 90000 ms countdown bound 30000 ms after baseTime starts at 60000 ms, which is 60
            // ticks.
            holder.countDownJob = startCountDown(taskEntity.promoteData.countdown - deltaTime, holder.tvTaskCountTime, holder.tvTaskPoint, holder.tvTaskOldPoint)
        } else {
            //普通任务
            holder.viewLine.setBackgroundResource(2131034385)
            holder.itemView.setBackgroundResource(2131165288)
            holder.btTaskGet.setBackgroundResource(2131165285)

            //显示积分
            holder.tvTaskPoint.setTextColor(ContextCompat.getColor(mContext, 2131034153))
            // Colour, size and visibility are set again here because a recycled holder may still
            // carry promoted styling.
            holder.tvTaskPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(2131100097).toFloat())

            //显示原始积分
            holder.tvTaskOldPoint.visibility = View.GONE

            //显示倒计时
            holder.tvTaskCountTime.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // The lambda is replaced on every bind, so a click reports the position and entity
            // from this holder's latest bind.
            itemClickListener?.onItemClick(position, taskEntity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are inflated with the parent's context and are not attached yet; RecyclerView
        // attaches them itself.
        val view: View = LayoutInflater.from(parent.context).inflate(2131427423, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTaskTitle: TextView = itemView.findViewById<TextView>(R.id.tv_task_title)
        val ivTaskType: TaskImageView = itemView.findViewById<TaskImageView>(R.id.iv_task_type)
        val tvTaskPoint: TextView = itemView.findViewById<TextView>(R.id.tv_task_point)
        val tvTaskContent: TextView = itemView.findViewById<TextView>(R.id.tv_task_content)
        val tvTaskOldPoint: TextView = itemView.findViewById<TextView>(R.id.tv_task_old_point)
        val tvTaskCountTime: TextView = itemView.findViewById<TextView>(R.id.tv_task_count_time)
        val btTaskGet: Button = itemView.findViewById<Button>(R.id.bt_task_get)
        val viewLine: View = itemView.findViewById<View>(R.id.view_line)

        /**
         * The countdown coroutine for the promoted item last bound here, set in onBindViewHolder
         * and cancelled before the next promoted bind.
         */
        var countDownJob: Job? = null
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun interface OnItemClickListener {
        /**
         * item被点击的回调函数
         *
         * @param position [Int] item的位置
         * @param data     [TaskEntity] 被点击的数据
         */
        fun onItemClick(position: Int, data: TaskEntity)
    }

    /**
     * Reference time for all countdowns, taken when the adapter is built; elapsedRealtime keeps
     * counting through deep sleep and ignores wall-clock changes.
     */
    private var baseTime = SystemClock.elapsedRealtime()

    fun resetBaseTime() {
        // Countdowns already running are not restarted; only binds after this call use the new
        // reference.
        baseTime = SystemClock.elapsedRealtime()
    }


    /**
     * LifecycleCoroutineScope dispatches on the main thread, so the coroutine can touch the views
     * directly, and it ends when that lifecycle is destroyed.
     */
    fun startCountDown(countdownTime: Long, tvTaskCountTime: TextView, tvTaskPoint: TextView, tvTaskOldPoint: TextView): Job {
        return lifecycleScope.launch {
            // Only whole seconds are counted and the remainder is dropped, so 60500 ms ticks from
            // 60 down to 1, once a second; anything under 1000 ms, negative included, skips the
            // loop and restores normal styling at once.
            for (timeCount in countdownTime / 1000 downTo 1L) {
                tvTaskCountTime.text = TimeFormatter.format(timeCount * 1000)
                delay(1000L)
            }

            // After the last tick the row falls back to normal point styling and hides the old
            // points and the timer, while the promoted backgrounds stay as they are.
            tvTaskCountTime.visibility = View.GONE
            tvTaskPoint.setTextColor(ContextCompat.getColor(mContext, 2131034153))
            tvTaskPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(2131100097).toFloat())

            tvTaskOldPoint.visibility = View.GONE
            tvTaskCountTime.visibility = View.GONE
        }
    }
}
