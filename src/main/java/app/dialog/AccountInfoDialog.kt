/*
 * Shows an account's email, first name and last name in a message-styled dialog and passes taps on
 * its withdraw and edit buttons to a listener the caller supplies. The caller sets the listener
 * and then calls setInfo, which both fills the text and wires the clicks. onStart then widens the
 * window to 90% of the display width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.BaseActivity

class AccountInfoDialog(context: Context?) : Dialog(context!!, R.style.AppTheme_Dialog_Message) {

    private val context: Context? = context

    private var editView: TextView
    private var emailView: TextView
    private var firstNameView: TextView
    private var lastNameView: TextView
    private var withdrawView: TextView
    /**
     * setListener must run before the user taps withdraw or edit, because both click handlers read
     * this lateinit field and reading it unset throws.
     */
    private lateinit var listener: AccountActionListener

    interface AccountActionListener {
        fun onWithdraw()
        fun edit()
    }

    init {
        setContentView(R.layout.dialog_account_info)
        emailView = findViewById(R.id.tv_email)
        firstNameView = findViewById(R.id.tv_first_name)
        lastNameView = findViewById(R.id.tv_last_name)
        withdrawView = findViewById(R.id.tv_withdraw)
        editView = findViewById(R.id.tv_edit)
    }

    fun setInfo(email: String, firstName: String, lastName: String) {
        emailView.text = email
        firstNameView.text = firstName
        lastNameView.text = lastName
        // The handlers are attached here rather than in init, so the buttons do nothing until
        // setInfo has been called.
        withdrawView.setOnClickListener { listener.onWithdraw() }
        editView.setOnClickListener { listener.edit() }

    }

    fun setListener(listener: AccountActionListener) {
        this.listener = listener
    }

    /**
     * The context must be a BaseActivity, or the cast throws. A display 1080 px wide gives a
     * dialog 972 px wide.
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
