package contract

import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangePhItemEntity
import base.BaseView

/**
 * Lists the callbacks a ph exchange screen implements for the ph item, payee phone and name, point
 * data, success, and failure codes.
 */
interface PhExchangeView : BaseView {

    fun showPhItem(phItem: ExchangePhItemEntity)

    fun focusPhoneInput()

    fun showExchangeSuccess()

    fun showCode(status: Int)

    /**
     * Takes both the phone and the payee name, whereas CashExchangeView passes only the phone.
     */
    fun showPayeeInfo(phone: String, payeeName: String)

    /**
     * Current point data is non-null here, unlike in ExchangeView.
     */
    fun showCurPoint(curPoint: CurPointEntity)

    fun showPhItemFailure(code: Int)
}
