package com.lorsalin.better.life.mvp.ui.fragment

import app.dialog.PayeeInfoDialog

class ConfirmDialogListener(private val dialog: PayeeInfoDialog, private val fragment: InWithDrawFragment): PayeeInfoDialog.PayeeActionListener{
    override fun onWithdraw() {
        dialog.dismiss()
        fragment.showLoadingDialog()
        // This sends the bound cash item id and the trimmed field text, as it is when the dialog
        // is confirmed.
        fragment.mPresenter.withdraw(            fragment.cashItem?.id.toString(), fragment.mEtWalletNum.text.toString().trim())
    }

    override fun edit() {
        // The user goes back to editing the number instead of withdrawing.
        fragment.mPresenter.editPhone()
        dialog.dismiss()    }

}
