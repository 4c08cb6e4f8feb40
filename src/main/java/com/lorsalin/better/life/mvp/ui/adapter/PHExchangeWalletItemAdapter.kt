/*
 * Lists e-wallet entries as clickable text rows and reports each tap to at most one listener. The
 * list is given at construction and never replaced, so getItemCount and onBindViewHolder read the
 * same entries. Each row shows the entry's wallet text. The listener is looked up on each tap, so
 * it can be set at any time.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.ExchangePhItemEntity

class PHExchangeWalletItemAdapter(private val walletList: List<ExchangePhItemEntity.CashEntity>):
        RecyclerView.Adapter<PHExchangeWalletItemAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and until then a tap has no effect.
     */
    private var itemClickListener: PHExchangeWalletItemClickListener?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131427428,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = walletList[position].eWalletStr
        // The position captured in this bind picks both the index and the wallet entry sent to the
        // listener.
        holder.itemView.setOnClickListener {
            itemClickListener?.apply {
                onItemClick(position,walletList[position])
            }
        }
    }

    override fun getItemCount(): Int { //覆写getItemCount()方法
        return walletList.size //将列表的长度传递过去
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val nameView: TextView =
            item.findViewById(R.id.tv_wallet_name) //初始化tv_wallet_name的View对象
    }

    fun setOnItemClickListener(listener: PHExchangeWalletItemClickListener){
        itemClickListener=listener
    }

    interface PHExchangeWalletItemClickListener{
        fun onItemClick(position: Int,itemWallet: ExchangePhItemEntity.CashEntity)
    }
}
