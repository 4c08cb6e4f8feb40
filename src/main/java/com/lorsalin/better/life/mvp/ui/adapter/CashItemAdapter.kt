/*
 * Shows a fixed list of cash entries as clickable text rows in a RecyclerView and reports each tap
 * to at most one listener. The list comes in through the constructor and is never replaced here,
 * so getItemCount and onBindViewHolder always index the same entries. The listener is read when a
 * row is tapped, not when it is bound, so setOnItemClickListener may be called before or after
 * rows appear.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity

class CashItemAdapter(private val cashList: List<ExchangeItemEntity.CashEntity>):
        RecyclerView.Adapter<CashItemAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and until then taps do nothing.
     */
    private var itemClickListener: CashItemClickListener?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131427428,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = cashList[position].cashAmountStr
        // The lambda keeps the position from this bind, so a tap hands the listener that index and
        // the entry stored at it.
        holder.itemView.setOnClickListener {
            itemClickListener?.apply {
                onItemClick(position,cashList[position])
            }
        }
    }

    override fun getItemCount(): Int { //覆写getItemCount()方法
        return cashList.size //将列表的长度传递过去
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val nameView: TextView =
            item.findViewById(R.id.tv_wallet_name) //初始化tv_wallet_name的View对象
    }

    fun setOnItemClickListener(listener: CashItemClickListener){
        itemClickListener=listener
    }

    interface CashItemClickListener{
        fun onItemClick(position: Int,itemCash: ExchangeItemEntity.CashEntity)
    }
}
