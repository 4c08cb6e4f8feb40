/*
 * Shows a drop-down list of cash entries anchored to a given view and reports either the chosen
 * entry or the closing of the list to a registered listener. The show method stores the activity
 * and appends the entries. It then inflates the content and builds the PopupWindow, wires the list
 * and the dim effect, and only then displays it. The dismiss listener set in dimBackground
 * restores the window alpha, clears popupWindow and calls onDismiss. Tapping an item starts the
 * dismissal before it reports the selection.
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
import com.lorsalin.better.life.mvp.ui.adapter.CashItemAdapter

class CashPopup {
    private var activity: Activity? = null
    private lateinit var mAdapter: CashItemAdapter
    private var popupWindow: PopupWindow? = null
    private val items: MutableList<ExchangeItemEntity.CashEntity> = mutableListOf()
    private var listener: CashItemListener? = null


    interface CashItemListener {
        fun onItemSelected(item: ExchangeItemEntity.CashEntity)
        fun onDismiss()
    }

    /**
     * 启用背景变暗效果
     */
    fun dimBackground(activity: Activity) {
        // Must run after popupWindow is assigned, because the !! below throws on null; show keeps
        // that order. Alpha 0.8 dims the whole activity window while the popup is open.
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.alpha = 0.8f
        window.attributes = layoutParams

        // 处理PopupWindow关闭时恢复背景
        popupWindow!!.setOnDismissListener {
            val attributes = activity.window.attributes
            attributes.alpha = 1.0f
            activity.window.attributes = attributes
            // Once cleared, the item click handler's popupWindow?.dismiss() does nothing.
            popupWindow = null
            listener?.onDismiss()
        }
    }


    fun setupRecyclerView(view: View) {
        val rv = view.findViewById<RecyclerView>(R.id.rv_wallet)
        // activity is set by show before this runs, and a LinearLayoutManager lists the entries
        // vertically.
        rv.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the same items list object that show appends to.
        mAdapter = CashItemAdapter(items)
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : CashItemAdapter.CashItemClickListener {
            override fun onItemClick(position: Int, data: ExchangeItemEntity.CashEntity) {
                popupWindow?.dismiss()
                listener?.onItemSelected(data)
            }
        })
    }

    fun setListener(iCashItemClick: CashItemListener) {
        this.listener = iCashItemClick
    }

    fun show(
        activity: Activity, cashList: List<ExchangeItemEntity.CashEntity>,
        view: View
    ) {
        this.activity = activity
        items.addAll(cashList)
        // The popup that follows is as wide as the screen less DensityUtils.dp2px(activity, 32f),
        // with its height wrapping the content, and the true flag makes it focusable.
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
        // Both calls read popupWindow, so it has to exist already, and the dismiss listener is
        // attached before the popup becomes visible.
        setupRecyclerView(contentView)
        dimBackground(activity)
        popupWindow!!.showAsDropDown(view, 0, 0, Gravity.CENTER)
    }

}
