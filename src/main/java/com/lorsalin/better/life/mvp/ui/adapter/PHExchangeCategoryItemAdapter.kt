/*
 * Lists exchange categories as clickable text rows. Both the list and the listener are public
 * properties that the caller assigns directly, instead of being passed in through a constructor or
 * a setter. Each row shows the category name. A tap passes the bound position and its category to
 * the listener, if one is set.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.ExchangePhCategoryItemEntity

class PHExchangeCategoryItemAdapter():
    RecyclerView.Adapter<PHExchangeCategoryItemAdapter.ViewHolder>() {
    /**
     * Must be assigned before the RecyclerView calls getItemCount or binds a row. Reading it
     * earlier throws UninitializedPropertyAccessException. Assigning a new list does not notify
     * the adapter here.
     */
    lateinit var categoryList: List<ExchangePhCategoryItemEntity>
    /**
     * Public and assigned directly, since there is no setter. While it is null, taps do nothing.
     */
    var itemClickListener: PHExchangeCategoryItemClickListener?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131427428,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = categoryList[position].categoryName
        // The tap reports the position from this bind, together with the category stored at that
        // index.
        holder.itemView.setOnClickListener {
            itemClickListener?.apply {
                onItemClick(position,categoryList[position])
            }
        }
    }

    override fun getItemCount(): Int { //覆写getItemCount()方法
        return categoryList.size //将列表的长度传递过去
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val nameView: TextView =
            item.findViewById(R.id.tv_wallet_name) //初始化tv_wallet_name的View对象
    }

    interface PHExchangeCategoryItemClickListener{
        fun onItemClick(position: Int,itemCategory: ExchangePhCategoryItemEntity)
    }
}
