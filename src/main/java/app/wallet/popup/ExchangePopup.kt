/*
 * Shows a focusable popup listing exchange amounts and reports the user's choice. show stores the
 * activity, appends the amounts, inflates the layout and creates the PopupWindow. It then wires
 * the RecyclerView and dims the activity window before anchoring the popup below a view. Dismissal
 * restores the window's alpha, clears the popup reference and notifies the listener. Tapping an
 * item dismisses the popup and forwards that item.
 */
package app.wallet.popup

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
import com.lorsalin.better.life.mvp.model.ExchangePhAmountItemEntity
import com.lorsalin.better.life.mvp.ui.adapter.PHExchangeAmountItemAdapter
import util.DensityUtils

class ExchangePopup {

    /**
     * Callbacks to the host: onDismiss fires whenever the popup closes, and onItemClick fires when
     * an amount row is tapped.
     */
    interface ItemClickListener {
        fun onDismiss()
        fun onItemClick(data: ExchangePhAmountItemEntity)
    }

    private var popupWindow: PopupWindow? = null

    private var itemClickListener: ItemClickListener? = null

    private lateinit var activity: Activity
    /**
     * show appends to this list without clearing it, so entries from an earlier show on the same
     * instance remain in the adapter's data.
     */
    private val amountList = ArrayList<ExchangePhAmountItemEntity>()
    private lateinit var adapter: PHExchangeAmountItemAdapter

    /**
     * Needs popupWindow already created, because the !! below throws otherwise. The attributes are
     * assigned back to the window so the 0.8 alpha takes effect.
     */
    fun dimWindow(activity: Activity) {
        activity.window.attributes.apply {
            alpha = 0.8f
            activity.window.attributes = this
        }
        popupWindow!!.setOnDismissListener {
            onPopupDismiss(activity, this)
        }
    }

    /**
     * Uses the lateinit activity for the layout manager, so show must assign it first.
     */
    fun setupRecyclerView(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_wallet).apply {
            layoutManager = LinearLayoutManager(activity)
            // Inside apply, a bare adapter means the RecyclerView's property, so the qualifier is
            // needed to store the new adapter in this class's field.
            this@ExchangePopup.adapter = PHExchangeAmountItemAdapter(amountList)
            adapter = this@ExchangePopup.adapter
            this@ExchangePopup.adapter.setOnItemClickListener(object :
                PHExchangeAmountItemAdapter.PHExchangeAmountItemClickListener {
                override fun onItemClick(position: Int, data: ExchangePhAmountItemEntity) {
                    // Dismisses first, which runs the dismiss listener registered in dimWindow.
                    popupWindow?.dismiss()
                    itemClickListener?.onItemClick(data)
                }
            })
        }
    }

    fun setItemClickListener(iItemClick: ItemClickListener) {
        this.itemClickListener = iItemClick
    }


    companion object {
        /**
         * Restores full opacity and nulls popupWindow, so later popupWindow?.dismiss calls do
         * nothing.
         */
        private fun onPopupDismiss(activity: Activity, h: ExchangePopup) {
            activity.window.attributes.apply {
                alpha = 1f
                activity.window.attributes = this
            }
            h.popupWindow = null
            h.itemClickListener?.onDismiss()
        }
    }

    fun show(activity: Activity, amountList: List<ExchangePhAmountItemEntity>, view: View) {
        this.activity = activity
        this.amountList.addAll(amountList)
        val inflater =
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.popup_select_wallet, null, false)
        // Width is the screen width minus 32dp, e.g. 1080px at density 3 gives 1080 − 96 = 984px.
        // The final true makes the popup focusable.
        popupWindow = PopupWindow(
            contentView,
            DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 32.0f),
            WindowManager.LayoutParams.WRAP_CONTENT,
            true
        )
        // The adapter must exist before dimWindow, and popupWindow must be set before both, as
        // these two calls rely on it.
        setupRecyclerView(contentView)
       dimWindow(activity)
        this.popupWindow!!.showAsDropDown(view, 0, 0, Gravity.CENTER)
    }
}
