/*
 * Screen for exchanging points for a cash option and sending an account email and name with the
 * request. initData attaches the presenter and refreshes. showCurPoint stores the point balance
 * and then asks for cash items, and showExchangeItems fills the wallet view and sets confirmMode
 * from the first option. The confirm button either closes the activity or validates the form and
 * asks the presenter to show the account dialog, whose withdraw action sends the request. The
 * result comes back through showExchangeSuccess or showCode.
 */
package com.lorsalin.better.life.mvp.ui.fragment

import util.EmailValidator
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import app.dialog.AccountInfoDialog
import app.wallet.popup.CashPopup
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseFragment
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity.CashEntity
import com.lorsalin.better.life.mvp.presenter.EnWithDrawPresenterImpl
import com.lorsalin.better.life.net.RetrofitManager
import contract.ExchangeView

class EnWithDrawFragment : BaseFragment(), ExchangeView {

    /**
     * Created on first use and kept for the fragment's lifetime, so it outlives view recreation;
     * that is why the view is attached and detached with each view.
     */
    private val  mPresenter : EnWithDrawPresenterImpl by lazy {
        EnWithDrawPresenterImpl( AppRepository(RetrofitManager.service),lifecycleScope)
    }



    private lateinit var mLlCash: LinearLayout
    private lateinit var mBtnConfirm: TextView

    private lateinit var mEtPaypalEmail: EditText
    private lateinit var mEtPaypalFirstName: EditText
    private lateinit var mEtPaypalLastName: EditText

    private lateinit var mTvCash: TextView
    private lateinit var mTvPoint: TextView
    private lateinit var mTvWallet: TextView
    private lateinit var mTvDoMoreTask: TextView

    private lateinit var mIvCashSel: ImageView

    private lateinit var mTvExchangeRuleTitle: TextView
    private lateinit var mTvExchangeRuleContent: TextView

    /**
     * Options of the first wallet entry, used as the data for the cash picker.
     */
    private var cashList: List<CashEntity>? = null
    /**
     * Null until showCurPoint runs, and compared against option points with !!, so it must be set
     * before items are shown or picked.
     */
    private var curPoint: Long? = null
    /**
     * Defaults to the first option and is replaced by picker choices. Its id is turned into a
     * string for withDraw, and a null value becomes the text "null".
     */
    private var selectedCash: CashEntity? = null
    private var confirmMode = 1 // 1 提示，金额不足， 3 正常提现

    companion object {
        fun newInstance(): EnWithDrawFragment {
            return EnWithDrawFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_en_withdraw
    /**
     * The loading dialog stays until a view callback dismisses it: showExchangeItems, showCode or
     * showExchangeSuccess. The view is attached each time it is created, as onDestroyView detaches it.
     */
    override fun initData() {
        mPresenter.attachView(this)
        showLoadingDialog()
        mPresenter.refresh()
    }

    override fun initData2() {
    }

    /**
     * Must run before any presenter callback, since those callbacks write to these lateinit views.
     */
    override fun initView(rootView: View) {
        mLlCash = rootView.findViewById(R.id.ll_cash)
        mBtnConfirm = rootView.findViewById(R.id.btn_confirm)
        mEtPaypalEmail = rootView.findViewById(R.id.et_paypal_email)
        mEtPaypalFirstName = rootView.findViewById(R.id.et_paypal_first_name)
        mEtPaypalLastName = rootView.findViewById(R.id.et_paypal_last_name)
        mTvCash = rootView.findViewById(R.id.tv_cash)
        mTvPoint = rootView.findViewById(R.id.tv_point)
        mTvWallet = rootView.findViewById(R.id.tv_wallet)
        mTvDoMoreTask = rootView.findViewById(R.id.tv_do_more_task)
        mIvCashSel = rootView.findViewById(R.id.iv_cash_sel)
        mTvExchangeRuleTitle = rootView.findViewById(R.id.tv_exchange_rule_title)
        mTvExchangeRuleContent = rootView.findViewById(R.id.tv_exchange_rule_content)

        // Tapping the cash row opens the option picker, which does nothing until options are
        // loaded.
        mLlCash.setOnClickListener {
            showCashPicker()
        }

        mBtnConfirm.setOnClickListener {
            // Mode 1 is the earn-points state: the button just closes the host activity without
            // reading the form.
            if (confirmMode == 1) {
                requireActivity().finish()
                return@setOnClickListener
            }

            // Trimming means input made only of spaces counts as empty in the checks below.
            val email = mEtPaypalEmail.text.toString().trim()
            val fName = mEtPaypalFirstName.text.toString().trim()
            val lName = mEtPaypalLastName.text.toString().trim()

            // Checks run in the order email, first name, last name. The first failure shows a
            // toast, focuses that field and stops.
            if (!EmailValidator.isValid(email)) {
                showToast(getString(R.string.exchange_invalid_email_toast))
                mEtPaypalEmail.requestFocus()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(fName)) {
                showToast(getString(R.string.exchange_field_not_blank))
                mEtPaypalFirstName.requestFocus()
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(lName)) {
                showToast(getString(R.string.exchange_field_not_blank))
                mEtPaypalLastName.requestFocus()
                return@setOnClickListener
            }

            // No withdrawal is sent here; withDraw is only called from the dialog's withdraw
            // action in showAccountInfo.
            mPresenter.showUserInfo(email, fName, lName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in initData.
        mPresenter?.detachView()
    }

    override fun showExchangeItems(walletItemList: List<ExchangeItemEntity>) {
        dismissLoadingDialog()
        // Only the first wallet entry is used; an empty list leaves the form as it is.
        if (walletItemList.isEmpty()) {
            return
        }
        // Replaces the picker data each time items arrive.
        this.cashList = walletItemList[0].cashEntityList
        updateWalletView(walletItemList[0])
    }

    override fun showAccountInfo(email:String, firstName:String, lastName:String) {
        // A new dialog is built for each request. Its edit action only dismisses it, leaving the
        // form filled for changes.
        val dialog = AccountInfoDialog(requireActivity())
        dialog.setListener(object :AccountInfoDialog.AccountActionListener{
            override fun onWithdraw() {
                dialog.dismiss()
                showLoadingDialog()
                // The loading dialog shown here stays until showExchangeSuccess or showCode
                // dismisses it.
                mPresenter.withDraw("" + selectedCash?.id, email, firstName, lastName)
            }

            override fun edit() {
                dialog.dismiss()
            }

        })
        dialog.setInfo(email, firstName, lastName)
        dialog.show()
    }

    override fun showCurPoint(curPoint: CurPointEntity?) {
        // Becomes null if the entity or its field is null, and the later point comparisons need a
        // value.
        this.curPoint = curPoint?.curPoint
        // Cash items are requested only after the balance is stored, so updateWalletView can
        // compare against it.
        mPresenter.getCashItem()
    }
    override fun showCode(code: Int) {
        dismissLoadingDialog()
        // Only code -4001 shows the do-more-task toast and closes the activity; any other code
        // just dismisses the loading dialog.
        if (code == -4001) {
            showToast(getString(R.string.do_more_task))
            requireActivity().finish()
        }
    }

    override fun showExchangeSuccess() {
        dismissLoadingDialog()
        showToast(getString(R.string.exchange_success))
        // RESULT_OK tells the activity that launched this screen that the exchange went through.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /**
     * Selects the first option by default and hides the rules section when that option has no rule
     * text. With no options, the earlier selection and cash text stay as they were.
     */
    private fun updateWalletView(entity: ExchangeItemEntity) {
        mTvWallet.text = entity.geteWalletStr()
        if (entity.cashEntityList.isNotEmpty()) {
            selectedCash = entity.cashEntityList[0]
            mTvCash.text = entity.cashEntityList[0].cashAmountStr
            mTvPoint.text = requireActivity().getString(R.string.wallet_need_point, entity.cashEntityList[0].points)

            if (TextUtils.isEmpty(entity.cashEntityList[0].exchangeRules)) {
                mTvExchangeRuleTitle.visibility = View.GONE
                mTvExchangeRuleContent.visibility = View.GONE
            } else {
                mTvExchangeRuleTitle.visibility = View.VISIBLE
                mTvExchangeRuleContent.visibility = View.VISIBLE
                mTvExchangeRuleContent.text = entity.cashEntityList[0].exchangeRules
            }
        }

        // Needs curPoint from showCurPoint. Example: 500 points against a 1000-point option gives
        // mode 1 and the earn-points button text, as does a wallet with no cash option.
        if (entity.cashEntityList.isEmpty() || curPoint!! < entity.cashEntityList[0].points) {
            mTvDoMoreTask.visibility = View.VISIBLE
            mBtnConfirm.text = getString(R.string.earn_points_do_task)
            confirmMode = 1

        } else {
            mTvDoMoreTask.visibility = View.GONE
            confirmMode = 3
            mBtnConfirm.text = getString(R.string.exchange_withdrawal)
        }
    }

    private fun showCashPicker() {
        // Nothing to choose from before options load or when the wallet has none.
        if (cashList.isNullOrEmpty()) {
            return
        }

        val popup = CashPopup()
        popup.setListener(object : CashPopup.CashItemListener {
            @RequiresApi(21)
            override fun onItemSelected(item: CashEntity) {
                selectedCash = item
                mTvCash.text = item.cashAmountStr
                mTvPoint.text = requireActivity().getString(R.string.wallet_need_point, item.points)
                // Same threshold as updateWalletView, applied to the chosen option. Example: 800
                // points against a 500-point option gives mode 3 and the withdrawal text.
                if (curPoint!! < item.points) {
                    mTvDoMoreTask.visibility = View.VISIBLE
                    mBtnConfirm.text = getString(R.string.earn_points_do_task)
                    confirmMode = 1

                } else {
                    mTvDoMoreTask.visibility = View.GONE
                    confirmMode = 3
                    mBtnConfirm.text = getString(R.string.exchange_withdrawal)
                }
            }

            override fun onDismiss() {
                // Clears the arrow's selected look when the popup closes, whether or not an item
                // was chosen.
                mIvCashSel.isSelected = false
            }
        })

        // The popup is anchored to the cash row.
        popup.show(requireActivity(), cashList!!, mLlCash)
    }
}
