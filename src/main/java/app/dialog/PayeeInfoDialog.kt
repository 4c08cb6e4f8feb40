/*
 * Displays where withdrawals go, either a payee account with its name or a phone number, and
 * passes withdraw and edit taps to a listener. The caller picks a mode by calling showPayee or
 * showPhone. Each of these hides the other block and rewires the same two buttons. onStart then
 * widens the window to 90% of the display width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.BaseActivity

class PayeeInfoDialog(context: Context?) : Dialog(context!!, R.style.AppTheme_Dialog_Message) {

    private val context: Context? = context
    private var editView: TextView
    private var payeeAccountView: TextView
    private var payeeNameView: TextView
    private var phoneView: TextView
    private var withdrawView: TextView
    /**
     * This must be set before any button tap, because the handlers read it and reading an unset
     * lateinit throws.
     */
    private lateinit var listener: PayeeActionListener
    private var payeeLayout: LinearLayout

    interface PayeeActionListener {
        fun onWithdraw()
        fun edit()
    }

    init {
        setContentView(R.layout.dialog_payee_info)
        phoneView = findViewById(R.id.tv_phone)
        withdrawView = findViewById(R.id.tv_withdraw)
        editView = findViewById(R.id.tv_edit)
        payeeLayout = findViewById(R.id.ll_payee)
        payeeAccountView = findViewById(R.id.tv_payee_account)
        payeeNameView = findViewById(R.id.tv_payee_name)
    }

    fun setListener(listener: PayeeActionListener) {
        this.listener = listener
    }

    fun showPayee(payeeAccount: String, payeeName: String) {
        // Showing the payee block hides the phone row, so the two modes never show together.
        // Calling showPhone afterwards swaps them back.
        payeeLayout.visibility = View.VISIBLE
        phoneView.visibility = View.GONE
        payeeAccountView.text = payeeAccount
        payeeNameView.text = payeeName
        // The buttons stay inert until showPayee or showPhone has run, since only these two
        // methods attach the handlers.
        withdrawView.setOnClickListener { listener.onWithdraw() }
        editView.setOnClickListener { listener.edit() }
    }

    fun showPhone(phone: String) {
        payeeLayout.visibility = View.GONE
        phoneView.visibility = View.VISIBLE
        phoneView.text = phone
        withdrawView.setOnClickListener { listener.onWithdraw() }
        editView.setOnClickListener { listener.edit() }

    }

    /**
     * The context must be a BaseActivity for the cast to succeed. The width works as in the other
     * dialogs: 1080 px becomes 972 px.
     */
    override fun onStart() {

        (context as BaseActivity).windowManager.defaultDisplay.run {
            /**
             * 获取屏幕的宽度
             */
            val width = getWidth() //宽度
            val wDialog = window!!.attributes

            wDialog.width = (width * 0.9).toInt() //宽度设置为屏幕的0.9
            window!!.attributes = wDialog
        }
    }
}
