/*
 * Exercises the withdraw screen, whose form fragment depends on the stored country, with a
 * separate form for each of ID, PH and US, loaded from the stub server for a seeded account.
 * Helpers open the screen with a country and a token, pick rows from the form's popup lists and
 * read and tap views in the latest dialog. assertWithdrawn checks a finished withdrawal: the
 * success toast, RESULT_OK, and points lowered by exactly the item's cost. Tests cover input
 * checks, confirm dialogs, a refused order, a rebuilt form view, odd item lists and a request that
 * gets no answer.
 */
package app.activities

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.data.api.ParamsEncoder
import app.dialog.AccountInfoDialog
import app.dialog.PayeeInfoDialog
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import com.lorsalin.better.life.mvp.presenter.PhWithDrawPresenterImpl
import com.lorsalin.better.life.mvp.ui.fragment.EnWithDrawFragment
import com.lorsalin.better.life.mvp.ui.fragment.InWithDrawFragment
import com.lorsalin.better.life.mvp.ui.fragment.PhWithDrawFragment
import com.lorsalin.better.life.net.RetrofitManager
import com.lorsalin.better.life.utils.PrefsDataUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import store.UserInfoStore
import testutil.StubServer
import testutil.offlineApi
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {

    @Before
    fun startServer() {
        // The bare reference evaluates the shared stub server before any screen issues requests.
        StubServer.server
    }

    private fun useToken(token: String) {
        PrefsDataUtils.instance.putString("token", token)
        UserInfoStore.getInstance().token = token
    }

    /** Opens the screen for a seeded account, with the country that picks the form. */
    private fun open(country: String, token: String): WithdrawActivity {
        PrefsDataUtils.instance.putString("country", country)
        useToken(token)
        return Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** Taps a picker and then the row at [position] of the popup it opens. */
    private fun Activity.pick(id: Int, position: Int) {
        click(id)
        // The popup is taken from the application's shadow, as the latest popup window shown
        // anywhere.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        val rv = popup.contentView.findViewById<RecyclerView>(R.id.rv_wallet)
        waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Picking a row must also close the popup.
        assertFalse(popup.isShowing)
    }

    private fun assertWithdrawn(activity: Activity, token: String, before: Long, points: Long) {
        // The screen finishing marks the end of the order flow, so the other checks run only after
        // it.
        waitUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The balance must equal before minus the cost, so the stub deducted exactly the item's
        // points.
        assertEquals(before - points, StubServer.server.getPoints(token))
    }

    @Test
    fun idFormChecksThePhoneAndWithdrawsThePickedWalletItem() {
        val token = "token-known-id"
        val a = open("ID", token)
        waitUntil { a.text(R.id.tv_wallet) == "DANA" }
        val before = StubServer.server.getPoints(token)
        // The second wallet and the second cash option are picked, and the point field shows the
        // cost as a negative number.
        a.pick(R.id.ll_wallet, 1)
        a.pick(R.id.ll_cash, 1)
        assertEquals("OVO", a.text(R.id.tv_wallet))
        assertEquals("-10000", a.text(R.id.tv_point))

        // This number is refused: the toast names the 9-to-14 digit rule, and no payee dialog
        // opens.
        a.type(R.id.et_wallet_num, "0712345678")
        a.click(R.id.btn_confirm)
        assertEquals(a.getString(R.string.input_9_to_14_num), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog() is PayeeInfoDialog)

        a.type(R.id.et_wallet_num, "812345678")
        a.click(R.id.btn_confirm)
        assertEquals("812345678", dialogText(R.id.tv_phone))
        // Edit closes the dialog without ordering; confirming again reopens it, and withdraw then
        // places the order.
        dialogClick(R.id.tv_edit)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        a.click(R.id.btn_confirm)
        dialogClick(R.id.tv_withdraw)
        assertWithdrawn(a, token, before, 10000)
    }

    @Test
    fun phFormSwitchesCategoryNeedsBothNamesForCashAndWithdraws() {
        val token = "token-known-ph"
        val a = open("PH", token)
        waitUntil { a.text(R.id.tv_wallet_name) == "GCash" }
        val before = StubServer.server.getPoints(token)
        // The second category hides the payee name row, and its second amount is a load item; the
        // test then switches back to category 0 for cash.
        a.pick(R.id.ll_category, 1)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_payee_name).visibility)
        a.pick(R.id.ll_amount, 1)
        assertEquals("₱50 load", a.text(R.id.tv_amount))
        a.pick(R.id.ll_category, 0)
        a.pick(R.id.ll_wallet, 1)
        assertEquals("PayMaya", a.text(R.id.tv_wallet_name))

        // With only the first name filled in, the cash form refuses with the names toast.
        a.type(R.id.et_phone_number, "123456789")
        a.type(R.id.et_payee_first_name, "Juan")
        a.click(R.id.btn_confirm)
        assertEquals(a.getString(R.string.exchange_input_last_first_name), ShadowToast.getTextOfLatestToast())

        a.type(R.id.et_payee_last_name, "Cruz")
        a.click(R.id.btn_confirm)
        // The dialog shows the phone number with a leading 0 and the names as last,first.
        assertEquals("09123456789", dialogText(R.id.tv_payee_account))
        assertEquals("Cruz,Juan", dialogText(R.id.tv_payee_name))
        dialogClick(R.id.tv_withdraw)
        assertWithdrawn(a, token, before, 5000)
    }

    @Test
    fun paypalFormChecksTheEmailAndWithdraws() {
        val token = "token-known-us"
        val a = open("US", token)
        waitUntil { a.text(R.id.tv_wallet) == "PayPal" }
        val before = StubServer.server.getPoints(token)
        // An address with nothing after the @ is refused with the email toast, and no account
        // dialog opens.
        a.type(R.id.et_paypal_email, "ann.lee@")
        a.type(R.id.et_paypal_first_name, "Ann")
        a.type(R.id.et_paypal_last_name, "Lee")
        a.click(R.id.btn_confirm)
        assertEquals(a.getString(R.string.exchange_invalid_email_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog() is AccountInfoDialog)

        a.type(R.id.et_paypal_email, "ann.lee@example.com")
        a.click(R.id.btn_confirm)
        assertEquals("ann.lee@example.com", dialogText(R.id.tv_email))
        assertEquals("Lee", dialogText(R.id.tv_last_name))
        dialogClick(R.id.tv_withdraw)
        assertWithdrawn(a, token, before, 10000)
    }

    @Test
    fun shortBalanceAsksForTasksAndARefusedOrderClosesWithTheToast() {
        val token = "token-known-id"
        val a = open("ID", token)
        waitUntil { a.text(R.id.tv_wallet) == "DANA" }
        val before = StubServer.server.getPoints(token)
        // The third cash item costs more than the balance, so the form shows the do-more-tasks
        // hint and the confirm button reads OK.
        a.pick(R.id.ll_cash, 2)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_do_more_task).visibility)
        assertEquals(a.getString(R.string.mess_ok), a.text(R.id.btn_confirm))

        // A balance shown from before the points went elsewhere: the form offers the item, the
        // server refuses the order.
        val form = a.supportFragmentManager.fragments[0] as InWithDrawFragment
        // A balance of 200000 is pushed straight into the form, so it now offers the third item;
        // the wait sees the form redraw its cash label.
        form.showCurPoint(CurPointEntity().apply { curPoint = 200000 })
        waitUntil { a.text(R.id.tv_cash) == "Rp 5.000" }
        a.pick(R.id.ll_cash, 2)
        a.type(R.id.et_wallet_num, "0812345678")
        a.click(R.id.btn_confirm)
        dialogClick(R.id.tv_withdraw)
        // The refused order still closes the screen, with the do-more-tasks toast, and the stub's
        // points stay unchanged.
        waitUntil { a.isFinishing }
        assertEquals(a.getString(R.string.do_more_task), ShadowToast.getTextOfLatestToast())
        assertEquals(before, StubServer.server.getPoints(token))
    }

    /** Destroys the form's view and makes it again, as the back stack does; the fragment stays. */
    private fun remakeFormView(a: WithdrawActivity) {
        val form = a.supportFragmentManager.fragments[0]
        // detach destroys the fragment's view but keeps the instance, and attach builds the view
        // again; commitNow runs each at once, so the next line sees the result.
        a.supportFragmentManager.beginTransaction().detach(form).commitNow()
        a.supportFragmentManager.beginTransaction().attach(form).commitNow()
    }

    @Test
    fun eachFormLoadsAgainWhenItsViewIsMadeAgain() {
        // For each country, the wallet shown after the remake must match the one shown first, and
        // no dialog may be left open.
        for ((country, token, wallet) in listOf(Triple("ID", "token-known-id", R.id.tv_wallet),
                Triple("PH", "token-known-ph", R.id.tv_wallet_name), Triple("US", "token-known-us", R.id.tv_wallet))) {
            val a = open(country, token)
            waitUntil { a.text(wallet).isNotEmpty() }
            val shown = a.text(wallet)
            remakeFormView(a)
            waitUntil { a.text(wallet) == shown }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        // The PH form offers cash and recharge once each, as before.
        val a = open("PH", "token-known-ph")
        waitUntil { a.text(R.id.tv_wallet_name).isNotEmpty() }
        remakeFormView(a)
        waitUntil { a.text(R.id.tv_wallet_name).isNotEmpty() }
        // Two rows in the category popup after a remake show that the remade view did not add the
        // categories a second time.
        a.click(R.id.ll_category)
        val rv = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_wallet)
        assertEquals(2, rv.adapter!!.itemCount)
    }

    @Test
    fun formsShowWalletsWithoutCashOptionsOrABalanceWithoutCrashing() {
        useToken("token-known-id")
        // The real items are fetched from the stub, so the odd lists below are mixed with genuine
        // ones.
        val items = runBlocking { RetrofitManager.service.getExchangeItems(ParamsEncoder.getParams(null)) }.data!!
        // This item has no cash options at all; it is placed ahead of the real items, and the form
        // still shows the first real wallet.
        val noCash = ExchangeItemEntity().apply { seteWalletStr("No cash"); cashEntityList = emptyList() }

        // The balance is refused, so the ID form has none when the wallets arrive.
        val id = open("ID", "no-such-token")
        val idForm = id.supportFragmentManager.fragments[0] as InWithDrawFragment
        // An empty list comes first, then the odd item ahead of the real ones, and neither call
        // may crash the form.
        idForm.showExchangeItems(emptyList())
        idForm.showExchangeItems(listOf(noCash) + items)
        assertEquals("DANA", id.text(R.id.tv_wallet))
        assertEquals(View.VISIBLE, id.findViewById<View>(R.id.tv_do_more_task).visibility)

        val us = open("US", "token-known-us")
        waitUntil { us.text(R.id.tv_wallet) == "PayPal" }
        val usForm = us.supportFragmentManager.fragments[0] as EnWithDrawFragment
        // An empty list keeps the wallet already shown, while a list holding only the no-cash item
        // shows the hint and turns confirm into the do-task button.
        usForm.showExchangeItems(emptyList())
        assertEquals("PayPal", us.text(R.id.tv_wallet))
        usForm.showExchangeItems(listOf(noCash))
        assertEquals(View.VISIBLE, us.findViewById<View>(R.id.tv_do_more_task).visibility)
        assertEquals(us.getString(R.string.earn_points_do_task), us.text(R.id.btn_confirm))
    }

    @Test
    fun aWithdrawalThatGetsNoAnswerClosesTheLoadingDialog() {
        val a = open("PH", "token-known-ph")
        waitUntil { a.text(R.id.tv_wallet_name) == "GCash" }
        val form = a.supportFragmentManager.fragments[0] as PhWithDrawFragment
        // The loading dialog is opened by hand, and then a presenter on offlineApi sends a
        // withdrawal that gets no answer; the dialog must close while the screen stays open.
        form.showLoadingDialog()
        val loading = ShadowDialog.getLatestDialog()
        PhWithDrawPresenterImpl(AppRepository(offlineApi), form.lifecycleScope).apply { attachView(form) }
            .withDraw("1", "09123456789", "Cruz,Juan")
        waitUntil { !loading.isShowing }
        assertFalse(a.isFinishing)
    }
}
