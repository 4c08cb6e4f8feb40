/*
 * Shows one message text with a confirm button that only dismisses the dialog. setContent can be
 * called any time after construction, and onStart widens the window to 90% of the display width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.BaseActivity

class MessageDialog(private val mContext: Context) :
    Dialog(mContext, R.style.AppTheme_Dialog_Message) {

    private var confirmView: TextView
    private var contentView: TextView

    init {
        setContentView(R.layout.dialog_message)
        confirmView = findViewById(R.id.tv_confirm)
        contentView = findViewById(R.id.tv_content)

        confirmView.setOnClickListener { dismiss() }
    }

    fun setContent(content: String?) {
        contentView.text = content
    }

    /**
     * The context must be a BaseActivity, or the cast throws. For example, a display 720 px wide
     * yields a dialog 648 px wide.
     */
    override fun onStart() {
        (mContext as BaseActivity).windowManager.defaultDisplay.run {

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
