package contract

import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import base.BaseView

interface CashExchangeView : BaseView {

    fun showEmpty()

    fun showExchangeItems(exchangeItems: List<ExchangeItemEntity>)

    fun hideLoading()

    fun showMessage(msg: String)

    /**
     * Current point data may be null, as in ExchangeView.
     */
    fun showCurPoint(curPoint: CurPointEntity?)

    fun showCode(status: Int)
}
