package contract

import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.LoginEntity
import base.BaseView

/**
 * Lists the callbacks a login screen implements for login results, loading state and a forced
 * upgrade or its failure.
 */
interface LoginView : BaseView {

    fun showForceUpgradeFailure()

    fun showLogin(loginInfo: LoginEntity)

    fun hideLoading()

    fun showLoginFailed()

    fun showLoading()

    fun showForceUpgrade(data: ForceUpgradeEntity)
}
