/*
 * Binds a list of integers to RecyclerView rows, one number per row, with each row's text view
 * inflated once per holder and looked up in ViewHolder. Rows before a count given at construction
 * are drawn as selected in one color, and the rest as unselected in another.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorsalin.better.life.R

class UnfinishedTaskStepAdapter(
    private val mContext: Context,
    private val mStepList: List<Int>,
    private val finishedStepCount: Int
) : RecyclerView.Adapter<UnfinishedTaskStepAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = mStepList[position].toString()
        // Only positions below finishedStepCount minus one are marked. With a count of 3, rows 0
        // and 1 are selected and rows from 2 on are not, and a count of 0 or 1 marks none. Both
        // branches set the selected state and the color because holders are recycled and would
        // otherwise keep an earlier row's look.
        if (position < finishedStepCount - 1) {
            holder.textView.isSelected = true
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_6CFF67))
        } else {
            holder.textView.isSelected = false
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_595959))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_unfinished_task_step, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mStepList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_unfinished_task_step)
    }
}
