/*
 * Shows the wallet text of each exchange entry in a RecyclerView row and passes row taps, with
 * position and entry, to a listener. The listener is optional and is registered through
 * setItemClickListener, so taps before that do nothing.
 */
package com.lorsalin.better.life.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity

class WalletItemAdapter(
    private val mWalletList: List<ExchangeItemEntity>
): RecyclerView.Adapter<WalletItemAdapter.ViewHolder>() {
    /**
     * Nullable until setItemClickListener is called, and read only at tap time.
     */
    private var itemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_wallet , parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = mWalletList[position].geteWalletStr()
        // The lambda captures the position bound here. The listener is looked up when the tap
        // happens, so one set after binding still receives taps.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(position, mWalletList[position]) }
    }

    override fun getItemCount(): Int {
        return mWalletList.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val textView: TextView = itemView.findViewById(R.id.tv_wallet_name)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, item: ExchangeItemEntity)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }
}
