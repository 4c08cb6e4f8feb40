/*
 * A points-exchange screen for cash withdrawal to an e-wallet or phone recharge, driven by a
 * presenter that reports back through the PhExchangeView callbacks. Loading is a chain: initData
 * asks for the balance, showCurPoint then asks for the exchange items, and showPhItem builds the
 * category list and applies the first category. applyCategory, the wallet picker and the amount
 * picker share amountList and selectedAmount, and each funnels the chosen amount through
 * updateAmount. That call compares points and sets confirmMode, which decides whether the confirm
 * button closes the screen or validates input and hands payee details to the presenter. The payee
 * dialog's callback then starts the withdrawal with the currently selected amount.
 */
package com.lorsalin.better.life.mvp.ui.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PayeeInfoDialog
import app.wallet.popup.ExchangePopup
import app.wallet.popup.PhExchangeWalletPopup
import com.lorsalin.better.life.R
import com.lorsalin.better.life.base.AppRepository
import com.lorsalin.better.life.base.BaseFragment
import com.lorsalin.better.life.mvp.model.CurPointEntity
import com.lorsalin.better.life.mvp.model.ExchangePhAmountItemEntity
import com.lorsalin.better.life.mvp.model.ExchangePhCategoryItemEntity
import com.lorsalin.better.life.mvp.model.ExchangePhItemEntity
import com.lorsalin.better.life.mvp.presenter.PhWithDrawPresenterImpl
import com.lorsalin.better.life.mvp.ui.adapter.PHExchangeCategoryItemAdapter
import com.lorsalin.better.life.net.RetrofitManager
import contract.PhExchangeView

class PhWithDrawFragment : BaseFragment(), PhExchangeView {
    companion object {
        fun newInstance(): PhWithDrawFragment = PhWithDrawFragment()
    }

    /**
     * Null until showCurPoint runs; updateAmount asserts it non-null, so no amount may be applied
     * before the balance arrives.
     */
    private var currentPoint: Long? = null
    /**
     * Set only in showPhItem; applyCategory reads it, and applyCategory is reachable only after
     * showPhItem has run, either directly or through the category popup, which needs a filled
     * categoryList.
     */
    private lateinit var exchangePhItem: ExchangePhItemEntity
    /**
     * Written only by updateAmount; the confirm button reads it to pick between closing the
     * activity and submitting.
     */
    private var confirmMode = 1 // 1 积分不足，去做任务；2 确认兑换
    /**
     * Decides whether the confirm handler requires payee names and whether the payee dialog shows
     * name and phone or phone only.
     */
    private var categoryType = ExchangePhCategoryItemEntity.CATEGORY_TYPE_CASH
    /**
     * The amount sent with the withdrawal; each place that applies an amount sets it right after
     * updateAmount.
     */
    private var selectedAmount: ExchangePhAmountItemEntity? = null

    /**
     * Holds at most two entries, cash then recharge; its size gates the category popup.
     */
    private val categoryList = ArrayList<ExchangePhCategoryItemEntity>()
    private val cashList = ArrayList<ExchangePhItemEntity.CashEntity>()

    /**
     * Options for the amount popup, rebuilt on each category change and each wallet selection, so
     * it always belongs to the current wallet or to recharge.
     */
    private val amountList = ArrayList<ExchangePhAmountItemEntity>()


    private lateinit var categoryText: TextView
    private lateinit var categoryIcon: ImageView
    private lateinit var categoryLayout: LinearLayout
    private lateinit var confirmButton: TextView

    private lateinit var payeeNameLayout: LinearLayout
    private lateinit var phoneNumTitle: TextView

    private lateinit var walletLayout: LinearLayout
    private lateinit var walletTitle: TextView
    private lateinit var walletIcon: ImageView
    private lateinit var walletNameText: TextView

    private lateinit var amountLayout: LinearLayout
    private lateinit var amountIcon: ImageView
    private lateinit var amountText: TextView
    private lateinit var neededPointText: TextView

    private lateinit var phoneNumberEdit: EditText
    private lateinit var payeeFirstNameEdit: EditText
    private lateinit var payeeMiddleNameEdit: EditText
    private lateinit var payeeLastNameEdit: EditText
    private lateinit var payeeSuffixEdit: EditText

    private lateinit var exchangeRuleTitle: TextView
    private lateinit var exchangeRuleContent: TextView

    private lateinit var doMoreTaskText: TextView

    /**
     * Created lazily on first use in initData and kept for the fragment's life, while the view is
     * attached and detached around it.
     */
    private val presenter by lazy {
        PhWithDrawPresenterImpl(
            AppRepository(RetrofitManager.service),
            lifecycleScope
        )
    }


    override fun getLayoutId(): Int = R.layout.fragment_ph_withdraw

    override fun initListener() {}

    /**
     * Points are loaded before the exchange items. showCurPoint fetches the items only after
     * currentPoint is set, so updateAmount always has a balance to compare against. The view is
     * attached each time it is created; onDestroyView detaches it.
     */
    override fun initData() {
        presenter.attachView(this)
        showLoadingDialog()
        presenter.refreshUserPoints()
    }

    override fun showCurPoint(curPoint: CurPointEntity) {
        // The item request is issued only from here, which is what keeps the balance ahead of any
        // amount comparison.
        currentPoint = curPoint.curPoint
        presenter.getExchangeItems()
    }

    override fun showCode(code: Int) {
        dismissLoadingDialog()
        // Only this code closes the screen, after a toast; any other code just removes the loading
        // dialog and leaves the screen as it is.
        if (code == -4001) {
            showToast(getString(R.string.do_more_task))
            requireActivity().finish()

        }
    }

    /**
     * Cash is added before recharge, so when both exist cash is the category applied first. With
     * neither, nothing is applied and confirmMode stays 1, so the button only closes the activity.
     * A view made again loads the items again, so the lists are refilled, not added to.
     */
    override fun showPhItem(exchangeItemEntity: ExchangePhItemEntity) {
        dismissLoadingDialog()
        this.exchangePhItem = exchangeItemEntity
        cashList.clear()
        categoryList.clear()
        // A null or empty cash list adds no cash category, so the screen can offer recharge alone.
        if (exchangeItemEntity.cashList != null && exchangeItemEntity.cashList.size > 0) {
            cashList.addAll(exchangeItemEntity.cashList)
            categoryList.add(
                ExchangePhCategoryItemEntity(
                    getString(R.string.ph_withdraw),
                    ExchangePhCategoryItemEntity.CATEGORY_TYPE_CASH
                )
            )
        }

        if (exchangeItemEntity.recharge != null) {
            categoryList.add(
                ExchangePhCategoryItemEntity(
                    getString(R.string.ph_recharge),
                    ExchangePhCategoryItemEntity.CATEGORY_TYPE_RECHARGE

                )
            )
        }
        if (categoryList.isEmpty()) {
            return
        }
        // The first entry is applied by default, and the user can switch only when the popup
        // offers both.
        val categoryItemEntity = categoryList[0]
        applyCategory(categoryItemEntity)
    }

    /**
     * An empty result counts as success. RESULT_OK is set before finish so the caller receives it.
     */
    override fun showExchangeSuccess() {
        dismissLoadingDialog()
        showToast(getString(R.string.exchange_success))
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun focusPhoneInput() {
        phoneNumberEdit.requestFocus()
        // Puts the cursor after the existing digits so the user can keep editing where the number
        // ends.
        phoneNumberEdit.setSelection(phoneNumberEdit.text.toString().length)
    }

    override fun initView(rootView: View) {
        categoryLayout = rootView.findViewById(R.id.ll_category)
        confirmButton = rootView.findViewById(R.id.btn_confirm)

        walletLayout = rootView.findViewById(R.id.ll_wallet)
        amountLayout = rootView.findViewById(R.id.ll_amount)

        phoneNumberEdit = rootView.findViewById(R.id.et_phone_number)
        payeeLastNameEdit = rootView.findViewById(R.id.et_payee_last_name)
        payeeMiddleNameEdit = rootView.findViewById(R.id.et_payee_middle_name)
        payeeFirstNameEdit = rootView.findViewById(R.id.et_payee_first_name)
        payeeSuffixEdit = rootView.findViewById(R.id.et_payee_suffix)

        doMoreTaskText = rootView.findViewById(R.id.tv_do_more_task)


        exchangeRuleTitle = rootView.findViewById(R.id.tv_exchange_rule_title)
        exchangeRuleContent = rootView.findViewById(R.id.tv_exchange_rule_content)
        neededPointText = rootView.findViewById(R.id.tv_needed_point)
        categoryIcon = rootView.findViewById(R.id.iv_category_sel)
        walletIcon = rootView.findViewById(R.id.iv_wallet_sel)
        amountIcon = rootView.findViewById(R.id.iv_amount_sel)

        categoryText = rootView.findViewById(R.id.tv_category)
        amountText = rootView.findViewById(R.id.tv_amount)
        walletNameText = rootView.findViewById(R.id.tv_wallet_name)
        walletTitle = rootView.findViewById(R.id.tv_wallet_title)
        payeeNameLayout = rootView.findViewById(R.id.ll_payee_name)
        phoneNumTitle = rootView.findViewById(R.id.tv_phone_num_title)


        // showCategoryPicker does nothing unless two categories exist.
        categoryLayout.setOnClickListener {
            showCategoryPicker()
        }
        // The arrow is selected before the picker opens. The popup's onDismiss clears its selected
        // state.
        walletLayout.setOnClickListener {
            walletIcon.isSelected = true
            showWalletPicker()
        }
        amountLayout.setOnClickListener {
            amountIcon.isSelected = true
            showAmountPicker()
        }

        // confirmMode 1 is also the value before any amount is applied, so with no items loaded
        // the button simply closes the activity.
        confirmButton.setOnClickListener {
            if (confirmMode == 1) {
                requireActivity().finish()
            } else if (confirmMode == 2) {
                val phone = phoneNumberEdit.text.toString().trim()
                // Only the trimmed length is checked, and "12345678" is rejected at 8 characters
                // while "123456789" passes.
                if (phone.length < 9) {
                    showToast(getString(R.string.exchange_input_9_num))
                    return@setOnClickListener
                }
                // Names are required for cash only; recharge skips straight to setPayeeInfo with
                // an empty payee name.
                if (categoryType == ExchangePhCategoryItemEntity.CATEGORY_TYPE_CASH) {
                    val payeeLastName = payeeLastNameEdit.text.toString().trim()
                    if (TextUtils.isEmpty(payeeLastName)) {
                        showToast(getString(R.string.exchange_input_last_first_name));
                        return@setOnClickListener
                    }
                    val payeeFirstName = payeeFirstNameEdit.text.toString().trim()
                    if (TextUtils.isEmpty(payeeFirstName)) {
                        showToast(getString(R.string.exchange_input_last_first_name));
                        return@setOnClickListener
                    }
                    // Parts are comma-joined in last, first, middle, suffix order, and empty
                    // optional parts are left out; last "A", first "B", no middle and suffix "C"
                    // gives "A,B,C".
                    var payeeName = "$payeeLastName,$payeeFirstName"
                    val payeeMiddleName = payeeMiddleNameEdit.text.toString().trim()
                    if (!TextUtils.isEmpty(payeeMiddleName)) {
                        payeeName += ",$payeeMiddleName"
                    }

                    val payeeSuffixName = payeeSuffixEdit.text.toString().trim()
                    if (!TextUtils.isEmpty(payeeSuffixName)) {
                        payeeName += ",$payeeSuffixName"
                    }
                    // The prefix is added here and not in the input field, so the number passed on
                    // for "123456789" is "09123456789".
                    presenter.setPayeeInfo("09$phone",payeeName)
                } else {
                    presenter.setPayeeInfo("09$phone","")
                }


            }
        }
    }

    /**
     * The code is ignored; the screen keeps whatever it showed before.
     */
    override fun showPhItemFailure(code: Int) {
        dismissLoadingDialog()
    }

    /**
     * The view callback that opens the confirmation dialog with the phone and name it is given;
     * the current categoryType picks which fields the dialog shows.
     */
    override fun showPayeeInfo(phone: String, payeeName: String) {
        val payeeInfoDialog = PayeeInfoDialog(requireActivity())
        payeeInfoDialog.setListener(ConfirmDialogCallback(payeeInfoDialog, this,phone,payeeName))
        if (categoryType == ExchangePhCategoryItemEntity.CATEGORY_TYPE_CASH) {
            payeeInfoDialog.showPayee(phone, payeeName)
        } else {
            payeeInfoDialog.showPhone(phone)
        }
        payeeInfoDialog.show()
    }

    /**
     * A nested class holding the fragment explicitly; Kotlin lets it read the outer class's
     * private presenter and selectedAmount.
     */
    class ConfirmDialogCallback(
        private val dialog: PayeeInfoDialog,
        private val fragment: PhWithDrawFragment,
        private val phone: String,
        private val payeeName: String
    ) : PayeeInfoDialog.PayeeActionListener {
        override fun onWithdraw() {
            dialog.dismiss()
            fragment.showLoadingDialog()
            // selectedAmount is read when the user confirms, not when the dialog opened, and its
            // id is sent as a string.
            fragment.presenter.withDraw(fragment.selectedAmount?.id.toString(),phone,payeeName)
        }

        override fun edit() {
            // Hands control back to the presenter; focusPhoneInput is the view callback that
            // returns the cursor to the phone field.
            fragment.presenter.editPhone()
            dialog.dismiss()
        }
    }

    /**
     * Turns one category into the visible form: it shows or hides the wallet and payee rows,
     * retitles the phone field and loads that category's amounts into amountList. It then applies
     * the first amount through updateAmount. A category whose list is null or empty leaves the
     * earlier amountList, selectedAmount and confirmMode in place.
     */
    private fun applyCategory(categoryItemEntity: ExchangePhCategoryItemEntity) {
        categoryType = categoryItemEntity.categoryType
        categoryText.text = categoryItemEntity.categoryName
        if (categoryItemEntity.categoryType == ExchangePhCategoryItemEntity.CATEGORY_TYPE_CASH) {
            walletLayout.visibility = View.VISIBLE
            walletTitle.visibility = View.VISIBLE
            payeeNameLayout.visibility = View.VISIBLE
            phoneNumTitle.text = getString(R.string.expect_profit_tips)

            if (exchangePhItem.cashList != null && exchangePhItem.cashList.size > 0) {
                // With one wallet the row is disabled and its arrow hidden, matching
                // showWalletPicker, which also opens nothing unless there are at least two
                // wallets.
                if (exchangePhItem.cashList.size == 1) {
                    walletLayout.isEnabled = false
                    walletIcon.visibility = View.GONE

                } else {
                    walletLayout.isEnabled = true
                    walletIcon.visibility = View.VISIBLE
                }

                // The first wallet is shown by default; showWalletPicker replaces it and its
                // amounts when the user picks another.
                val cashEntity = exchangePhItem.cashList[0]
                walletNameText.text = cashEntity.eWalletStr
                if (cashEntity.cashItemList != null && cashEntity.cashItemList.size > 0) {
                    // One amount locks the amount row and dims the points text, since there is
                    // nothing to choose.
                    if (cashEntity.cashItemList.size == 1) {
                        amountLayout.isEnabled = false
                        amountIcon.visibility = View.GONE
                        neededPointText.isEnabled = false
                    } else {
                        amountLayout.isEnabled = true
                        amountIcon.visibility = View.VISIBLE
                        neededPointText.isEnabled = true
                    }

                    amountList.clear()
                    amountList.addAll(cashEntity.cashItemList)
                    amountText.text = cashEntity.cashItemList[0].amountStr
                    neededPointText.text =
                        getString(R.string.txt_need_point, cashEntity.cashItemList[0].points)
                    // Evaluating the first amount sets the button mode and the rule text before it
                    // becomes the selection.
                    updateAmount(cashEntity.cashItemList[0])
                    selectedAmount = cashEntity.cashItemList[0]
                }
            }

        } else {// 充值
            walletLayout.visibility = View.GONE
            walletTitle.visibility = View.GONE
            payeeNameLayout.visibility = View.GONE
            phoneNumTitle.text = getString(R.string.ph_usualty)
            // This local name shadows the field, which is why the copy below writes through
            // this.amountList.
            val amountList = exchangePhItem.recharge.rechargeItemList
            if (exchangePhItem.recharge != null && amountList != null && amountList.size > 0) {
                if (amountList.size == 1) {
                    amountLayout.isEnabled = false
                    amountIcon.visibility = View.GONE
                    neededPointText.isEnabled = false
                } else {
                    amountLayout.isEnabled = true
                    amountIcon.visibility = View.VISIBLE
                    neededPointText.isEnabled = true
                }
                this.amountList.clear()
                this.amountList.addAll(amountList)
                amountText.text = amountList[0].amountStr
                neededPointText.text = getString(R.string.txt_need_point, amountList[0].points)
                updateAmount(amountList[0])
                selectedAmount = amountList[0]
            }
        }
    }

    /**
     * Switches the confirm button between its two modes and refreshes the rule text for one
     * amount. With a balance of 500, an 800-point amount gives mode 1, the go-other-task label and
     * a visible hint, while a 500-point amount gives mode 2, because the test is strictly less
     * than.
     */
    private fun updateAmount(amountItemEntity: ExchangePhAmountItemEntity) {
        if (currentPoint!! < amountItemEntity.points) {
            doMoreTaskText.visibility = View.VISIBLE
            confirmButton.text = getString(R.string.go_other_task)
            confirmMode = 1
        } else {
            doMoreTaskText.visibility = View.GONE
            confirmMode = 2
            confirmButton.text = getString(R.string.confirm)
        }
        val ruleText = amountItemEntity.exchangeRules
        showExchangeRule(ruleText)
    }

    private fun showExchangeRule(ruleText: String) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the rule title and content
        // together.
        if (TextUtils.isEmpty(ruleText)) {
            exchangeRuleTitle.visibility = View.GONE
            exchangeRuleContent.visibility = View.GONE
        } else {
            exchangeRuleTitle.visibility = View.VISIBLE
            exchangeRuleContent.visibility = View.VISIBLE
            exchangeRuleContent.text = ruleText
        }
    }

    private fun showWalletPicker() {
        // Only cashList is checked here, so the wallet row's click listener does nothing while one
        // wallet or none is loaded.
        if (cashList.size > 1) {
            val phExchangeWalletPopup = PhExchangeWalletPopup()
            phExchangeWalletPopup.setListener(object : PhExchangeWalletPopup.PhWalletItemListener {
                override fun onDismiss() {
                    walletIcon.isSelected = false
                }

                // Picking a wallet replaces amountList with that wallet's amounts and applies its
                // first one, so an amount from the old wallet is never kept.
                override fun onItemSelected(item: ExchangePhItemEntity.CashEntity) {
                    walletNameText.text = item.eWalletStr
                    amountList.clear()
                    amountList.addAll(item.cashItemList)
                    // amount show logic
                    val amountSize = item.cashItemList.size
                    if (amountSize == 1) {
                        amountLayout.isEnabled = false
                        amountIcon.visibility = View.GONE
                    } else {
                        amountLayout.isEnabled = true
                        amountIcon.visibility = View.VISIBLE
                    }

                    amountText.text = amountList[0].amountStr
                    neededPointText.text =
                        getString(R.string.txt_need_point, amountList[0].points)

                    // Cleared here as well as in onDismiss, so the arrow is reset once the user
                    // picks a wallet.
                    walletIcon.isSelected = false

                    updateAmount(amountList[0])
                    selectedAmount = amountList[0]

                }
            })
            phExchangeWalletPopup.show(requireActivity(), cashList, walletLayout)
        }

    }

    private fun showCategoryPicker() {
        // Cash or recharge: the popup opens only when both are offered.
        if (categoryList.size > 1) {
            categoryIcon.isSelected = true
            val contentView = layoutInflater.inflate(R.layout.popup_select_wallet, null, false)
            // The popup is as wide as the category row, and focusable true lets it take input
            // focus while it is open.
            val popupWindow = PopupWindow(contentView, categoryLayout.width, WindowManager.LayoutParams.WRAP_CONTENT, true)
            // Resets the arrow however the popup closes, whether by a pick or by dismissal.
            popupWindow.setOnDismissListener { categoryIcon.isSelected = false }
            val adapter = PHExchangeCategoryItemAdapter()
            adapter.categoryList = categoryList
            adapter.itemClickListener = object : PHExchangeCategoryItemAdapter.PHExchangeCategoryItemClickListener {
                override fun onItemClick(position: Int, itemCategory: ExchangePhCategoryItemEntity) {
                    // Dismissing before applyCategory also fires the dismiss listener, so the
                    // arrow is reset before the form is rebuilt.
                    popupWindow.dismiss()
                    applyCategory(itemCategory)
                }
            }
            val rv = contentView.findViewById<RecyclerView>(R.id.rv_wallet)
            rv.layoutManager = LinearLayoutManager(requireActivity())
            rv.adapter = adapter
            popupWindow.showAsDropDown(categoryLayout, 0, 0, Gravity.CENTER)
        }
    }

    private fun showAmountPicker() {
        // With a single amount nothing opens; the arrow set by the click listener is cleared only
        // by this popup's callbacks.
        if (amountList.size > 1) {
            val exchangePopup = ExchangePopup()
            exchangePopup.setItemClickListener(object : ExchangePopup.ItemClickListener {
                override fun onDismiss() {
                    amountIcon.isSelected = false
                }

                override fun onItemClick(item: ExchangePhAmountItemEntity) {
                    amountIcon.isSelected = false
                    amountText.text = item.amountStr
                    neededPointText.text = getString(R.string.txt_need_point, item.points)
                    // As with the other pickers, updateAmount runs before selectedAmount changes,
                    // so the button mode always matches the amount being stored.
                    updateAmount(item)
                    selectedAmount = item
                }
            })
            exchangePopup.show(requireActivity(), amountList, amountLayout)
        }
    }


    /**
     * Detaching here pairs with the attach in initData, so presenter callbacks stop reaching the
     * views once they are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter outlives the view because it is lazy on the fragment, so detaching is what
        // keeps late callbacks away from destroyed views.
        presenter.detachView()

    }


}
