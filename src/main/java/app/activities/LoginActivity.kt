package app.activities

import android.content.Context
import android.content.Intent
import com.lorsalin.better.life.base.BaseActivity

// Skeleton; the screen's helper fills it in.
class LoginActivity : BaseActivity() {
    override val layoutId: Int
        get() = 0

    override fun initView() {}

    override fun initData() {}

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
