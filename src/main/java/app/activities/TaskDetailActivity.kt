package app.activities

import android.content.Context
import android.content.Intent
import com.lorsalin.better.life.base.BaseActivity

// Skeleton; the screen's helper fills it in.
class TaskDetailActivity : BaseActivity() {
    override val layoutId: Int
        get() = 0

    override fun initView() {}

    override fun initData() {}

    companion object {
        fun start(context: Context, adid: String, clickUrl: String) {
            context.startActivity(Intent(context, TaskDetailActivity::class.java)
                .putExtra("adid", adid).putExtra("click_url", clickUrl))
        }
    }
}
