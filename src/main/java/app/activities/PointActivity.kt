/*
 * Shows the user's current points and a paged point history, with a no-data label driven by an
 * event bus. loadAll in initData starts PointListPresenterImpl, which answers with the paging
 * data, the current points and the forced-upgrade result.
 */
package app.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseActivity
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.PointEntity
import com.lorsalin.better.life.mvp.presenter.PointListPresenterImpl
import com.lorsalin.better.life.mvp.ui.adapter.PointAdapter
import com.lorsalin.better.life.net.RetrofitManager
import contract.PointView

class PointActivity : BaseActivity(), PointView {

    /**
     * Gets the activity's lifecycleScope and is attached in the init block, before any view
     * exists.
     */
    private val presenter = PointListPresenterImpl(AppRepository(RetrofitManager.service), lifecycleScope)
    private val adapter = PointAdapter()
    private lateinit var mTvCurPoint: TextView
    private lateinit var mTvNoData: TextView

    init {
        presenter.attachView(this)
    }

    override val layoutId: Int
        get() = R.layout.activity_point

    override fun initView() {
        mTvCurPoint = findViewById(R.id.tv_cur_point)
        mTvNoData = findViewById(R.id.tv_no_data)
        val rvPoint = findViewById<RecyclerView>(R.id.rv_point)
        rvPoint.layoutManager = LinearLayoutManager(this)
        rvPoint.adapter = adapter
        // The repository posts true when the first page is empty or fails, false otherwise
        LiveEventBus.get<Boolean>("list_no_data").observe(this) {
            mTvNoData.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun initData() {
        presenter.loadAll()
    }

    override fun showPointPages(pagerData: PagingData<PointEntity>) {
        // submitData with the activity lifecycle stops collecting the pages when the activity is
        // destroyed.
        adapter.submitData(lifecycle, pagerData)
    }

    override fun showCurPoint(data: CurPointEntity) {
        mTvCurPoint.text = getString(R.string.point_current, data.curPoint)
    }

    override fun showForceUpgrade(data: ForceUpgradeEntity) {
        UpgradeActivity.start(this, data.url, data.words)
    }

    // Called with the failing code of the forced-upgrade check
    override fun showForceUpgradeFailure(code: Int) {
        // The failing code is put into the toast text, -1005 included.
        showToast(getString(R.string.point_request_failed, code))
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on the presenter's getView returns null.
        presenter.detachView()
    }

    companion object {
        fun start(context: Context) {
            // Started with no flags, as the home screen's points history link does.
            context.startActivity(Intent(context, PointActivity::class.java))
        }
    }
}
