/*
 * Shows a drop-down list of ph wallet cash entries under an anchor view and tells a registered
 * listener which entry was picked or that the list closed. The show method sets the activity and
 * adds the entries to items. It then inflates the content, creates a focusable PopupWindow, hooks
 * up the RecyclerView adapter and the dim effect, and finally shows the popup. On dismissal the
 * window alpha goes back to 1.0, popupWindow becomes null and onDismiss fires. An item tap
 * dismisses the popup and then passes the entry to onItemSelected.
 */
package app.wallet.popup

import util.DensityUtils
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.mvp.model.ExchangePhItemEntity
import com.lorsalin.better.life.mvp.ui.adapter.PHExchangeWalletItemAdapter

/** ph钱包提现 */
class PhExchangeWalletPopup {
    private var activity: Activity? = null
    private lateinit var mAdapter: PHExchangeWalletItemAdapter
    private var popupWindow: PopupWindow? = null
    /**
     * Shared with the adapter, which receives this same list object in setupRecyclerView.
     */
    private val items: MutableList<ExchangePhItemEntity.CashEntity> = mutableListOf()
    private var listener: PhWalletItemListener? = null


    interface PhWalletItemListener {
        fun onItemSelected(item: ExchangePhItemEntity.CashEntity)
        fun onDismiss()
    }

    /**
     * 启用背景变暗效果
     */
    fun dimBackground(activity: Activity) {
        // Relies on show having created popupWindow first, since the !! below throws otherwise.
        // Setting alpha to 0.8 dims the activity behind the popup.
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.alpha = 0.8f
        window.attributes = layoutParams

        // 处理PopupWindow关闭时恢复背景
        popupWindow!!.setOnDismissListener {
            val attributes = activity.window.attributes
            attributes.alpha = 1.0f
            activity.window.attributes = attributes
            // After this, a later popupWindow?.dismiss() from an item tap has no effect.
            popupWindow = null
            listener?.onDismiss()
        }
    }


    fun setupRecyclerView(view: View) {
        val rv = view.findViewById<RecyclerView>(R.id.rv_wallet)
        // Uses the activity stored by show; the layout manager arranges the entries in a vertical
        // list.
        rv.layoutManager = LinearLayoutManager(activity)
        mAdapter = PHExchangeWalletItemAdapter(items)
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : PHExchangeWalletItemAdapter.PHExchangeWalletItemClickListener{
            override fun onItemClick(position: Int, data: ExchangePhItemEntity.CashEntity) {
                popupWindow?.dismiss()
                // The dismissal is started before the selection is reported.
                listener?.onItemSelected(data)
            }
        })
    }

    fun setListener(iItemClick: PhWalletItemListener) {
        this.listener = iItemClick
    }

    fun show(
        activity: Activity, walletList: List<ExchangePhItemEntity.CashEntity>,
        view: View
    ) {
        this.activity = activity
        items.addAll(walletList)
        // The popup built below spans the screen width minus DensityUtils.dp2px(activity, 32f) and
        // wraps its content height. Passing true makes it take focus.
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // select-wallet layout
        val contentView = inflater.inflate(2131427507, null, false)
        // 创建PopupWindow
        popupWindow = PopupWindow(
            contentView,
            DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 32f),
            WindowManager.LayoutParams.WRAP_CONTENT,
            true
        )
        // The popup must exist before these two calls, because both use popupWindow. The dismiss
        // handling is therefore in place before the popup is shown.
        setupRecyclerView(contentView)
        dimBackground(activity)
        // Anchors the popup to view with zero x and y offsets, and Gravity.CENTER sets its
        // alignment against the anchor.
        popupWindow!!.showAsDropDown(view, 0, 0, Gravity.CENTER)
    }

}
