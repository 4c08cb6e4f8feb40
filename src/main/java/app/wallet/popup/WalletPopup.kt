/*
 * Shows a drop-down list of exchange items next to an anchor view and reports the selected item,
 * or the closing of the list, to a listener. The show method keeps the activity and appends the
 * items. It then inflates the content and creates the focusable PopupWindow, sets up the list and
 * the dim effect, and shows the popup. Closing the popup restores the window alpha, nulls
 * popupWindow and calls onDismiss. Tapping a row dismisses first, then calls onItemSelected with
 * that row's item.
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
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import com.lorsalin.better.life.mvp.ui.adapter.WalletItemAdapter

class WalletPopup {
    private var activity: Activity? = null
    private lateinit var mAdapter: WalletItemAdapter
    private var popupWindow: PopupWindow? = null
    /**
     * The adapter in setupRecyclerView holds this same list object.
     */
    private val items: MutableList<ExchangeItemEntity> = mutableListOf()
    private var listener: WalletItemListener? = null


    interface WalletItemListener {
        fun onItemSelected(item: ExchangeItemEntity)
        fun onDismiss()
    }

    /**
     * 启用背景变暗效果
     */
    fun dimBackground(activity: Activity) {
        // popupWindow must already be assigned, or the !! below throws; show guarantees this. An
        // alpha of 0.8 dims the activity window behind the popup.
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.alpha = 0.8f
        window.attributes = layoutParams

        // 处理PopupWindow关闭时恢复背景
        popupWindow!!.setOnDismissListener {
            val attributes = activity.window.attributes
            attributes.alpha = 1.0f
            activity.window.attributes = attributes
            // Nulling the reference turns any later popupWindow?.dismiss() into a no-op.
            popupWindow = null
            listener?.onDismiss()
        }
    }


    fun setupRecyclerView(view: View) {
        val rv = view.findViewById<RecyclerView>(R.id.rv_wallet)
        // activity comes from show, and the list is laid out vertically.
        rv.layoutManager = LinearLayoutManager(activity)
        mAdapter = WalletItemAdapter(items)
        rv.adapter = mAdapter
        mAdapter.setItemClickListener(object : WalletItemAdapter.ItemClickListener {
            override fun onItemClick(position: Int, data: ExchangeItemEntity) {
                // The popup's dismissal starts before the item is handed to the listener.
                popupWindow?.dismiss()
                listener?.onItemSelected(data)
            }
        })
    }

    fun setListener(iWalletItemClick: WalletItemListener) {
        this.listener = iWalletItemClick
    }

    fun show(
        activity: Activity, walletList: List<ExchangeItemEntity>,
        view: View
    ) {
        this.activity = activity
        items.addAll(walletList)
        // The PopupWindow built below is the screen width less DensityUtils.dp2px(activity, 32f)
        // wide and wraps its content height. The true flag makes it focusable.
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
        // Both calls depend on popupWindow existing, so the listener and adapter are wired before
        // the popup is shown.
        setupRecyclerView(contentView)
        dimBackground(activity)
        popupWindow!!.showAsDropDown(view, 0, 0, Gravity.CENTER)
    }

}
