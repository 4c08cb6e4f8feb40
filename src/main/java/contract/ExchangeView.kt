package contract

import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import base.BaseView

interface ExchangeView : BaseView {
    fun showExchangeItems(exchangeItems: List<ExchangeItemEntity>)

    fun showExchangeResult(title: String, msg: String, s: String)

    /**
     * Current point data may be null here, unlike in PhExchangeView and PointView.
     */
    fun showCurPoint(curPoint: CurPointEntity?)

    fun showEmpty()

    fun showCode(status: Int)
}
