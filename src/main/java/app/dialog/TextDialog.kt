/*
 * Shows a single string resource in the dialog_text layout.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.lorsalin.better.life.R

class TextDialog(context: Context?) : Dialog(context!!, R.style.AppTheme_Dialog_Message) {

    private var textView: TextView? = null

    init {
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_text)
        textView = findViewById(R.id.textView)
    }

    /**
     * message is a string resource ID, not literal text. An Int that names no string resource
     * makes setText throw.
     */
    fun setMessage(message: Int) {
        textView!!.setText(message)
    }

}
