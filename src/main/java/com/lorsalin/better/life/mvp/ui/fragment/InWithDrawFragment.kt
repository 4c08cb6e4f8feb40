/*
 * Runs a points-for-cash withdrawal screen: it loads the user's point balance, then the wallets
 * and their cash options, and binds the first of each. Each binding sets an input state that
 * decides what the confirm button does. The state is 1 when points fall short, 2 while the wallet
 * number is missing and 3 when it can be submitted. A valid number goes to the presenter, whose
 * result reaches showPayeeInfo. That dialog's listener calls back into this fragment for the
 * actual withdrawal, and success closes the activity with RESULT_OK.
 */
package com.lorsalin.better.life.mvp.ui.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dialog.PayeeInfoDialog
import app.wallet.popup.CashPopup
import app.wallet.popup.WalletPopup
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseFragment
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangeItemEntity
import com.lorsalin.better.life.mvp.presenter.WithDrawPresenterImpl
import com.lorsalin.better.life.net.RetrofitManager
import contract.CashExchangeView

class InWithDrawFragment : BaseFragment(), CashExchangeView {

    /**
     * Created on first access and tied to this fragment's lifecycleScope; ConfirmDialogListener
     * also reaches it through this public property.
     */
    val mPresenter by lazy {
        WithDrawPresenterImpl(
            AppRepository(
                RetrofitManager.service
            ), lifecycleScope
        )
    }

    private lateinit var mLlCash: LinearLayout
    private lateinit var mBtnConfirm: TextView
    private lateinit var mTvCash: TextView
    private lateinit var mTvPoint: TextView
    private lateinit var mTvDoMoreTask: TextView

    private lateinit var mLlWallet: LinearLayout
    private lateinit var mIvWalletSel: ImageView
    /**
     * Public because ConfirmDialogListener reads its text when the withdrawal is confirmed.
     */
    lateinit var mEtWalletNum: EditText
    private lateinit var mTvWallet: TextView
    private lateinit var mIvCashSel: ImageView
    private lateinit var mTvExchangeRuleTitle: TextView
    private lateinit var mTvExchangeRuleContent: TextView
    private lateinit var mLlPoint: LinearLayout

    // 1: not enough points (confirm closes), 2: wallet number still missing, 3: ready to submit
    private var inputState = 1
    /**
     * The cash option currently shown; ConfirmDialogListener sends its id, and it stays null until
     * a wallet has been bound.
     */
    var cashItem: ExchangeItemEntity.CashEntity? = null
    /**
     * The wallet currently bound, or null before the first list arrives; onCashClick fetches again
     * while it is null.
     */
    private var mExchangeItemEntity: ExchangeItemEntity? = null
    /**
     * Null until showExchangeItems runs, then only wallets with at least one cash option, possibly
     * an empty list.
     */
    private var walletItemList: List<ExchangeItemEntity>? = null
    /**
     * Balance from showCurPoint; it stays null if the response had none, and bindCashItem reads
     * null as 0.
     */
    private var userPoint: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_in_withdraw
    }

    /**
     * The view is attached each time it is created, after initView, and detached in onDestroyView.
     */
    override fun initData() {
        // Paired with detachView in onDestroyView, so each created view gets its own attach.
        mPresenter.attachView(this)
        showLoadingDialog()
        mPresenter.refresh()

    }

    /**
     * The wallet fetch is chained after the balance, so bindCashItem compares against it; an
     * unknown balance counts as 0.
     */
    override fun showCurPoint(curPoint: CurPointEntity?) {
        userPoint = curPoint?.curPoint
        mPresenter.getWalletItem()
    }

    /**
     * Every code closes the loading dialog; only -4001 also shows the do_more_task text and
     * finishes the activity.
     */
    override fun showCode(code: Int) {
        dismissLoadingDialog()
        if (code == -4001) {
            showToast(getString(R.string.do_more_task))
            requireActivity().finish()
        }
    }

    override fun logout() {
    }

    override fun showExchangeSuccess() {
        dismissLoadingDialog()
        showToast(getString(R.string.exchange_success))
        // RESULT_OK is set before finish so the calling activity receives it.
        requireActivity().setResult(AppCompatActivity.RESULT_OK)
        requireActivity().finish()
    }

    override fun focusPhoneInput() {
        mEtWalletNum.requestFocus()
        // Puts the cursor after the last character, so editing resumes at the end of the number.
        mEtWalletNum.setSelection(mEtWalletNum.text.toString().length)
    }


    override fun initView(rootView: View) {

        mLlCash = rootView.findViewById(R.id.ll_cash)
        mBtnConfirm = rootView.findViewById(R.id.btn_confirm)
        mTvCash = rootView.findViewById(R.id.tv_cash)
        mTvPoint = rootView.findViewById(R.id.tv_point)

        mLlWallet = rootView.findViewById(R.id.ll_wallet)
        mIvWalletSel = rootView.findViewById(R.id.iv_wallet_sel)
        mEtWalletNum = rootView.findViewById(R.id.et_wallet_num)
        mTvWallet = rootView.findViewById(R.id.tv_wallet)
        mTvDoMoreTask = rootView.findViewById(R.id.tv_do_more_task)
        mIvCashSel = rootView.findViewById(R.id.iv_cash_sel)
        mTvExchangeRuleTitle = rootView.findViewById(R.id.tv_exchange_rule_title)
        mTvExchangeRuleContent = rootView.findViewById(R.id.tv_exchange_rule_content)
        mLlPoint = rootView.findViewById(R.id.ll_point)

        mLlWallet.setOnClickListener {
            onWalletClick()
        }
        mLlCash.setOnClickListener {
            onCashClick()
        }
        mEtWalletNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            @SuppressLint("UseCompatLoadingForDrawables")
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // In state 1 the points are short, so typing never makes the button submit; state
                // only moves between 2 and 3.
                if (inputState != 1) {
                    // The raw length is counted, spaces included: 9 characters give state 3 and 8
                    // give state 2.
                    if (s?.length!! > 8) {
                        mBtnConfirm.background = requireActivity().getDrawable(R.drawable.btn_radius_bg)
                        inputState = 3
                        mLlPoint.background = requireActivity().getDrawable(R.drawable.shape_orange_light_border_btn_bg)
                    } else {
                        mBtnConfirm.background = requireActivity().getDrawable(R.drawable.bg_yellow_6)
                        inputState = 2
                        mLlPoint.background = requireActivity().getDrawable(R.drawable.bg_yellow_border)
                    }

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mBtnConfirm.setOnClickListener {
            onConfirmClick()
        }
    }

    /**
     * Each call builds a new dialog whose listener holds both the dialog and this fragment, so
     * confirm can dismiss it and start the withdrawal.
     */
    override fun showPayeeInfo(phone: String) {
        val payeeInfoDialog = PayeeInfoDialog(requireActivity())


        payeeInfoDialog.setListener(ConfirmDialogListener(payeeInfoDialog, this))
        payeeInfoDialog.showPhone(phone)
        payeeInfoDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached here so presenter callbacks stop reaching views that no longer exist.
        mPresenter.detachView()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onConfirmClick() {
        when (inputState) {
            1 -> {
                requireActivity().finish()
            }
            2 -> {
                mEtWalletNum.requestFocus()
            }
            // State 3 can come from bindCashItem for any non-empty field, or from the watcher
            // counting spaces, so the number is checked again here.
            3 -> {
                val phone = mEtWalletNum.text.toString().trim()
                // The trimmed text is measured, so "81234567 " passes the watcher as 9 characters
                // but fails here as 8.
                if (phone.length < 9) {
                    showToast(getString(R.string.input_9_to_14_num))
                    return
                }

                // A number is accepted when it starts with "08" or "8": "0812..." and "812..."
                // pass, while "0712..." shows the toast.
                if (!phone.startsWith("08")) {
                    if (!phone.startsWith("8")) {
                        showToast(getString(R.string.input_9_to_14_num))
                        return
                    }
                }

                mPresenter.onPhoneEntered(phone)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onWalletClick() {
        // The selector is marked before the list is known; the popup's onDismiss or bindWalletItem
        // clears it again.
        mIvWalletSel.isSelected = true
        if (walletItemList == null) {
            mPresenter.getWalletItem()
        } else {
            showWalletPopup(walletItemList!!)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onCashClick() {
        if (mExchangeItemEntity == null) {
            mPresenter.getWalletItem()
        } else {
            // A wallet with a single cash option has nothing to choose between, so no popup opens
            // and the selector stays unmarked.
            if (mExchangeItemEntity?.cashEntityList.isNullOrEmpty() || mExchangeItemEntity!!.cashEntityList.size <= 1) {
                return
            }
            mIvCashSel.isSelected = true
            showCashPopup(mExchangeItemEntity!!.cashEntityList)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun showExchangeItems(walletItemList: List<ExchangeItemEntity>) {
        dismissLoadingDialog()
        // Wallets without a cash option can't be withdrawn to, so they are left out of the list.
        this.walletItemList = walletItemList.filter { !it.cashEntityList.isNullOrEmpty() }
        // The first wallet, and through bindWalletItem its first cash item, is bound by default.
        // With no wallet left, nothing is bound.
        this.walletItemList!!.firstOrNull()?.let { bindWalletItem(it) }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun bindWalletItem(item: ExchangeItemEntity) {
        mExchangeItemEntity = item
        mTvWallet.text = item.geteWalletStr()
        mIvWalletSel.isSelected = false
        // Every wallet passed in by the shown callers comes from the filtered list, so index 0
        // exists.
        bindCashItem(item.cashEntityList[0])
    }

    /**
     * An empty list opens no popup, so onDismiss never runs to clear the wallet selector.
     */
    fun showWalletPopup(walletItemList: List<ExchangeItemEntity>) {
        if (walletItemList.isNotEmpty()) {
            val walletPopup = WalletPopup()
            walletPopup.setListener(object : WalletPopup.WalletItemListener {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onItemSelected(item: ExchangeItemEntity) {
                    bindWalletItem(item)
                }

                override fun onDismiss() {
                    mIvWalletSel.isSelected = false
                }


            })
            walletPopup.show(requireActivity(), walletItemList, mLlWallet)
        }
    }

    fun showCashPopup(cashItemList: List<ExchangeItemEntity.CashEntity>) {
        if (cashItemList.isNotEmpty()) {
            val cashPopup = CashPopup()
            cashPopup.setListener(object : CashPopup.CashItemListener {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onItemSelected(item: ExchangeItemEntity.CashEntity) {
                    bindCashItem(item)
                }

                override fun onDismiss() {
                    mIvCashSel.isSelected = false
                }

            })
            cashPopup.show(requireActivity(), cashItemList, mLlCash)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun bindCashItem(cashEntity: ExchangeItemEntity.CashEntity) {
        cashItem = cashEntity
        if (TextUtils.isEmpty(cashEntity.exchangeRules)) {
            mTvExchangeRuleTitle.visibility = View.GONE
            mTvExchangeRuleContent.visibility = View.GONE

        } else {
            mTvExchangeRuleTitle.visibility = View.VISIBLE
            mTvExchangeRuleContent.visibility = View.VISIBLE
            mTvExchangeRuleContent.text = cashEntity.exchangeRules
        }
        mTvCash.text = cashEntity.cashAmountStr
        mTvPoint.text = "-${cashEntity.points}"
        mIvCashSel.isSelected = false

        // The balance only has to equal the cost: 1000 points against a 1000-point option passes,
        // while 500 gives state 1 and the mess_ok label.
        if ((userPoint ?: 0) < cashEntity.points) {
            mTvDoMoreTask.visibility = View.VISIBLE
            mBtnConfirm.background = requireActivity().getDrawable(R.drawable.btn_radius_bg)
            mBtnConfirm.text = getString(R.string.mess_ok)
            inputState = 1
        } else {
            mTvDoMoreTask.visibility = View.GONE
            // Any text at all gives state 3 here, even fewer than 9 characters; the length is
            // checked only on confirm.
            if (TextUtils.isEmpty(mEtWalletNum.text.toString())) {
                mBtnConfirm.background = requireActivity().getDrawable(R.drawable.bg_yellow_6)
                inputState = 2
                mLlPoint.background = requireActivity().getDrawable(R.drawable.bg_yellow_border)
            } else {
                mBtnConfirm.background = requireActivity().getDrawable(R.drawable.btn_radius_bg)
                inputState = 3
                mLlPoint.background = requireActivity().getDrawable(R.drawable.shape_orange_light_border_btn_bg)
            }
            mBtnConfirm.text = getString(R.string.btn_confirm)
        }


    }

    companion object {
        fun newInstance(): InWithDrawFragment {
            return InWithDrawFragment()
        }
    }

}
