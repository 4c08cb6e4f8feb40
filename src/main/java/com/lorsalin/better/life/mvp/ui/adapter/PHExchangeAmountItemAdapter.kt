/*
 * Lists exchange amounts as clickable text rows and passes the tapped amount to at most one
 * listener. The list is fixed at construction, so the row count and the bound entries always
 * agree. Each row shows only the amount text. The listener is read at tap time, so it can be set
 * before or after binding.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.ExchangePhAmountItemEntity

class PHExchangeAmountItemAdapter(private val amountList: List<ExchangePhAmountItemEntity>):
    RecyclerView.Adapter<PHExchangeAmountItemAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and while it is null taps are ignored.
     */
    private var itemClickListener: PHExchangeAmountItemClickListener?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131427428,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = amountList[position].amountStr
        // The position captured at bind time picks both the index and the entry sent to the
        // listener.
        holder.itemView.setOnClickListener {
            itemClickListener?.apply {
                onItemClick(position,amountList[position])
            }
        }
    }

    override fun getItemCount(): Int { //覆写getItemCount()方法
        return amountList.size //将列表的长度传递过去
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val nameView: TextView =
            item.findViewById(R.id.tv_wallet_name) //初始化tv_wallet_name的View对象
    }

    fun setOnItemClickListener(listener: PHExchangeAmountItemClickListener){
        itemClickListener=listener
    }

    interface PHExchangeAmountItemClickListener{
        fun onItemClick(position: Int,itemAmount: ExchangePhAmountItemEntity)
    }
}
