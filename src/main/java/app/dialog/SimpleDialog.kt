/*
 * A dialog that only shows the fixed dialog_simple layout in the message dialog style.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import com.lorsalin.better.life.R

class SimpleDialog(context: Context?) : Dialog(context!!, R.style.AppTheme_Dialog_Message) {
    init {
        setContentView(R.layout.dialog_simple)
    }
}
