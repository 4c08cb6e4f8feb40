/*
 * Lists the callbacks a cash exchange screen implements, so a presenter can push items, points,
 * the payee phone, status codes and success to it.
 */
package contract

import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import base.BaseView

interface CashExchangeView : BaseView {

    fun showExchangeSuccess()

    fun showExchangeItems(exchangeItems: List<ExchangeItemEntity>)

    fun focusPhoneInput()

    fun showPayeeInfo(phone: String)

    fun showCurPoint(curPoint: CurPointEntity?)

    fun showCode(status: Int)
}
