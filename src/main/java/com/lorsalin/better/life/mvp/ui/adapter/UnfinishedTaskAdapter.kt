/*
 * Shows unfinished tasks in a list that ListAdapter diffs with the supplied callback. Each row
 * binds the task's icon, title and points, then builds a horizontal step strip from
 * UnfinishedTaskStepAdapter. Touches on that strip are passed to the row view, so tapping it
 * counts as a row click, reported through UnfinishedTaskClickListener once one is set.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import util.ImageLoader
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.UnfinishedTaskItemEntity
import com.lorsalin.better.life.mvp.ui.adapter.diffCallback.UnfinishedTaskDiffItemCallback

class UnfinishedTaskAdapter(
    private val context: Context,
    diffCallback: UnfinishedTaskDiffItemCallback
): ListAdapter<UnfinishedTaskItemEntity,UnfinishedTaskAdapter.ViewHolder>(diffCallback) {

    private var itemClickListener: UnfinishedTaskClickListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = getItem(position)
        ImageLoader.load(context,model.icon, holder.logo)
        holder.name.text = model.title
        holder.point.text = model.points.toString()
        // Step numbers run from 1 to steps, so steps of 3 gives [1, 2, 3], and steps of 0 or less
        // gives an empty list because the range is then empty.
        val stepList = ArrayList<Int>()
        for(i in 1..model.steps) {
            stepList.add(i)
        }
        // A new nested adapter and layout manager are made on every bind, so a recycled row never
        // keeps another task's steps.
        val adapter = UnfinishedTaskStepAdapter(context,stepList,model.currentStep)
        holder.stepsRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.stepsRecycler.adapter = adapter
        // Forward touches on the step list to the item view so the whole row reacts to them
        holder.stepsRecycler.setOnTouchListener(object:View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                return holder.itemView.onTouchEvent(event)
            }

        })
        // position and model are captured at bind time, while itemClickListener is read at click
        // time, so a listener set later still reaches rows that are already bound.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClicked(position,model)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_unfinished_task,parent,false)
        return ViewHolder(view)
    }

    fun setItemClickListener(itemClickListener: UnfinishedTaskClickListener) {
        this.itemClickListener = itemClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo : ShapeableImageView = itemView.findViewById(R.id.iv_unfinished_task_logo)
        val name : TextView = itemView.findViewById(R.id.tv_unfinished_task_name)
        val stepsRecycler : RecyclerView = itemView.findViewById(R.id.rv_unfinished_task_step)
        val point : TextView = itemView.findViewById(R.id.tv_unfinished_task_point)
    }

    interface UnfinishedTaskClickListener {
        fun onItemClicked(position:Int, model: UnfinishedTaskItemEntity)
    }
}
