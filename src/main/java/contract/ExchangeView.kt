package contract

import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import base.BaseView

/**
 * Lists the callbacks an exchange screen implements to receive exchange items, account details,
 * the current point data, success and an Int status code.
 */
interface ExchangeView : BaseView {
    fun showExchangeItems(exchangeItems: List<ExchangeItemEntity>)

    fun showAccountInfo(email: String, firstName: String, lastName: String)

    fun showCurPoint(curPoint: CurPointEntity?)

    fun showExchangeSuccess()

    fun showCode(status: Int)
}
