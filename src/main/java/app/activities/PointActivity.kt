package app.activities

import android.content.Context
import android.content.Intent
import com.lorsalin.better.life.base.BaseActivity

// Skeleton; the screen's helper fills it in.
class PointActivity : BaseActivity() {
    override val layoutId: Int
        get() = 0

    override fun initView() {}

    override fun initData() {}

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PointActivity::class.java))
        }
    }
}
