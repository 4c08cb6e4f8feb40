/*
 * Shows one image, loaded from a URL, in a PhotoView that fills most of the screen and closes when
 * tapped. onStart sets the window to 80% of the display width and 90% of the display height.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import com.bm.library.PhotoView
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.BaseActivity
import util.ImageLoader

class PhotoDialog(context: Context) : Dialog(context, R.style.AppTheme_Dialog_Message) {

    private val context = context
    private lateinit var photoView: PhotoView

    init {
        setContentView(R.layout.dialog_photo)
        photoView = findViewById(R.id.pv_img)
        photoView.b0()
        // Any tap on the image closes the dialog.
        photoView.setOnClickListener { dismiss() }
    }

    fun loadImage(imgUrl: String) {
        ImageLoader.load(context, imgUrl, photoView)
    }

    override fun onStart() {
        super.onStart()
        val wm = (context as BaseActivity).windowManager
        val wDialog = window!!.attributes
        if (wm != null) {
            /**
             * 获取屏幕的宽高
             */
            val width = wm.defaultDisplay.width
            wDialog.width = (width * 0.8).toInt() //宽度设置为屏幕的0.8
            val height = wm.defaultDisplay.height
            // A 1080×1920 display gives an 864×1728 window. If wm is null, neither dimension
            // changes.
            wDialog.height = (height * 0.9).toInt() //高度
        }
        window!!.attributes = wDialog
    }
}
