package contract

import androidx.paging.PagingData
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.PointEntity
import base.BaseView

/**
 * Lists the callbacks a points screen implements to receive paged point records, the current point
 * data and forced upgrade results. Failures carry an Int code.
 */
interface PointView : BaseView {

    /**
     * Point records arrive as PagingData, not as a complete list.
     */
    fun showPointPages(pagerData: PagingData<PointEntity>)

    fun showCurPoint(data: CurPointEntity)

    fun showForceUpgrade(data: ForceUpgradeEntity)

    fun showForceUpgradeFailure(code: Int)

}
