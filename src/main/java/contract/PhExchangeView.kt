package contract

import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangePhItemEntity
import base.BaseView

interface PhExchangeView : BaseView {

    fun showPhItem(phItem: ExchangePhItemEntity)

    fun hideLoading()

    fun showEmpty()

    fun showCode(status: Int)

    fun showExchangeResult(title: String, msg: String)

    /**
     * Current point data is non-null here, unlike in ExchangeView. showExchangeResult takes two
     * strings, not three.
     */
    fun showCurPoint(curPoint: CurPointEntity)

    fun showTabIndex(tabIndex: Int)
}
