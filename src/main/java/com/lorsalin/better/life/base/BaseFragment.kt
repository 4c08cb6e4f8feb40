/*
 * Base fragment that inflates the subclass layout, then runs initView and initData once the view
 * exists. It also offers a shared non-cancelable dialog, toasts, and logout handled by the host
 * activity.
 */
package com.lorsalin.better.life.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.dialog.SimpleDialog
import base.BaseView
import util.Logger

abstract class BaseFragment : Fragment(), Logger, BaseView {
    private var loadingDialog: SimpleDialog? = null

    /**
     * 填充resView
     * */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化 View
     * */
    abstract fun initView(view: View)

    /**
     * 初始化 Data
     * */
    abstract fun initData()

    open fun initData2() {}

    open fun initListener() {}

    /**
     * Requires the host activity to be a BaseActivity; with any other host the cast fails.
     */
    open fun logout() {
        (requireActivity() as BaseActivity).logout()
    }

    override fun onLoginExpired() {
        logout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the layout_ attributes on the layout's root element are
        // not applied.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    fun showLoadingDialog() {
        if (loadingDialog == null) {
            // If the fragment has no activity, no dialog is created and nothing is shown; the next
            // call tries again.
            loadingDialog = activity?.let { SimpleDialog(it) }
            loadingDialog?.setCancelable(false)
        }
        loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    fun showToast(content: String) {
        Toast.makeText(requireActivity(), content, Toast.LENGTH_SHORT).show()
    }
}
