/*
 * Binds paged PointEntity records into RecyclerView rows. It picks each row's icon, labels, point
 * sign and colour, status text and reason line from the entity's type and status codes.
 * PagingDataAdapter matches old and new items through DIFF_CALLBACK. onCreateViewHolder stores the
 * parent's context in mContext, and every later bind reads that context for strings and colours. A
 * data observer registered at construction rebinds the row just before each inserted range, so
 * only the true last row hides its divider. Row clicks go to the listener set through
 * setItemClickListener, when one is set.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import util.ImageLoader
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.PointEntity
import widget.TaskImageView

class PointAdapter : PagingDataAdapter<PointEntity, PointAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Stays null until setItemClickListener is called; clicks made while it is null are dropped by
     * the safe call.
     */
    private var itemClickListener: OnItemClickListener? = null

    init {
        // An appended page turns the former last row into a middle one: rebind it for its divider.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // An insert at the very start has no row before it, so nothing is rebound;
                // inserting 20 rows at position 40 rebinds row 39.
                if (positionStart > 0) notifyItemChanged(positionStart - 1)
            }
        })
    }

    companion object {
        /**
         *使用PagingDataAdapter抽象类,这个馈调方法非常重要
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PointEntity>() {
            // Identity rests on id alone, so an entity whose other fields change keeps its row and
            // is then checked by areContentsTheSame.
            override fun areItemsTheSame(oldItem: PointEntity, newItem: PointEntity): Boolean =
                oldItem.id == newItem.id

            // Uses ==, so a change is seen only as far as PointEntity's equals covers its fields.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(
                oldItem: PointEntity,
                newItem: PointEntity
            ): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every bind reads mContext, and RecyclerView creates a holder before binding it, so the
        // field is set before its first use.
        mContext = parent.context
        val view: View = LayoutInflater.from(mContext).inflate(2131427422, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //赋值
        val pointEntity = getItem(position) ?: return

        if (position == itemCount - 1) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
            // height as the others.
            holder.viewLine.visibility = View.INVISIBLE
        } else {
            holder.viewLine.visibility = View.VISIBLE
        }

        // Types 2 through 7 use bundled images; any other type, including 1, loads the entity's
        // icon through ImageLoader.
        when (pointEntity.type) {
            4 -> holder.ivTaskType.setImageResource(2131492888)
            3 -> holder.ivTaskType.setImageResource(2131492889)
            2 -> holder.ivTaskType.setImageResource(2131492886)
            5 -> holder.ivTaskType.setImageResource(2131492887)
            6 -> holder.ivTaskType.setImageResource(2131492890)
            7 -> holder.ivTaskType.setImageResource(2131492885)
            else -> ImageLoader.load(holder.itemView.context, pointEntity.icon, holder.ivTaskType)
        }

        holder.tvTaskTitle.text = pointEntity.title

        // Type 2 is the only branch that shows the status label and a minus sign; every other type
        // shows a plus sign unless it is type 6 with a negative amount.
        if (pointEntity.type != 2) {
            //赚取类型
            holder.tvPointType.text = when (pointEntity.type) {
                // Types 3 and 4 share one label and type 1 has its own; every other type that is
                // not 2 gets the default label.
                3, 4 -> mContext.getString(2131689695)
                1 -> mContext.getString(2131689781)
                else -> mContext.getString(2131689773)
            }

            //状态
            holder.tvTaskStatus.visibility = View.GONE

            //积分增加与减少
            if (pointEntity.type == 6 && pointEntity.points < 0) {
                //其他抵扣类型
                holder.tvPoint.text = "${pointEntity.points}"
                // The negative amount keeps its own minus sign, so -30 shows as "-30", in the same
                // colour used for type 2 rows.
                holder.tvPoint.setTextColor(ContextCompat.getColor(mContext, 2131034388))
            } else {
                //正常的积分增加
                holder.tvPoint.text = "+${pointEntity.points}"
                // A literal plus is prepended to the stored amount, so 15 shows as "+15" and 0 as
                // "+0".
                holder.tvPoint.setTextColor(ContextCompat.getColor(mContext, 2131034153))
            }
        } else {
            //抵扣消耗类型
            holder.tvPointType.text = mContext.getString(2131689551)

            //状态
            holder.tvTaskStatus.visibility = View.VISIBLE
            // Statuses 1 to 4 each pick a text and colour; any other status reuses the status 1
            // text and colour.
            when (pointEntity.status) {
                1 -> {
                    holder.tvTaskStatus.text = mContext.getString(2131689766)
                    holder.tvTaskStatus.setTextColor(ContextCompat.getColor(mContext, 2131034388))
                }
                2 -> {
                    holder.tvTaskStatus.text = mContext.getString(2131689760)
                    holder.tvTaskStatus.setTextColor(ContextCompat.getColor(mContext, 2131034149))
                }
                3 -> {
                    holder.tvTaskStatus.text = mContext.getString(2131689772)
                    holder.tvTaskStatus.setTextColor(ContextCompat.getColor(mContext, 2131034357))
                }
                4 -> {
                    holder.tvTaskStatus.text = mContext.getString(2131689694)
                    holder.tvTaskStatus.setTextColor(ContextCompat.getColor(mContext, 2131034357))
                }
                else -> {
                    holder.tvTaskStatus.text = mContext.getString(2131689766)
                    holder.tvTaskStatus.setTextColor(ContextCompat.getColor(mContext, 2131034388))
                }
            }

            //积分增加与减少
            holder.tvPoint.text = "-${pointEntity.points}"
            // The stored amount gets a minus prefix, so 50 shows as "-50".
            holder.tvPoint.setTextColor(ContextCompat.getColor(mContext, 2131034388))
        }

        //原因描述
        if ((pointEntity.status == 3 || pointEntity.status == 4) && !TextUtils.isEmpty(pointEntity.reason)) {
            //存在失败原因
            holder.tvReason.visibility = View.VISIBLE
            // Statuses 3 and 4 show the reason only when it is non-empty; otherwise they fall to
            // the hidden case, since the status 1 branch cannot match them.
            holder.tvReason.text = pointEntity.reason
            holder.tvReason.setTextColor(ContextCompat.getColor(mContext, 2131034357))
        } else if (pointEntity.status == 1) {
            //显示到账描述
            holder.tvReason.visibility = View.VISIBLE
            // Status 1 shows arrivalDescription without an emptiness check.
            holder.tvReason.text = pointEntity.arrivalDescription
            holder.tvReason.setTextColor(ContextCompat.getColor(mContext, 2131034388))
        } else
            holder.tvReason.visibility = View.GONE


        //时间
        holder.tvPointTime.text = pointEntity.ct

        holder.itemView.setOnClickListener {
            // The lambda is replaced on every bind, so a click reports the position and entity
            // from this holder's latest bind.
            itemClickListener?.onItemClick(position, pointEntity)
        }
    }

    /**
     * Finds each row view once when the holder is created, so binds only assign to these fields.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivTaskType: TaskImageView = itemView.findViewById<TaskImageView>(R.id.iv_task_type)
        val tvTaskTitle: TextView = itemView.findViewById<TextView>(R.id.tv_task_title)
        val tvPointType: TextView = itemView.findViewById<TextView>(R.id.tv_point_type)
        val tvTaskStatus: TextView = itemView.findViewById<TextView>(R.id.tv_task_status)
        val tvPoint: TextView = itemView.findViewById<TextView>(R.id.tv_point)
        val tvPointTime: TextView = itemView.findViewById<TextView>(R.id.tv_point_time)
        val tvReason: TextView = itemView.findViewById<TextView>(R.id.tv_reason)
        val viewLine: View = itemView.findViewById<View>(R.id.view_line)
    }

    /**
     * Assigned in onCreateViewHolder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context


    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        // Replaces any earlier listener, because only one is kept.
        this.itemClickListener = itemClickListener
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda.
     */
    fun interface OnItemClickListener {
        /**
         * item被点击的回调函数
         *
         * @param position [Int] item的位置
         * @param data     [PointEntity] 被点击的数据
         */
        fun onItemClick(position: Int, data: PointEntity)
    }

}
