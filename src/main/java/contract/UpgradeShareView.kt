package contract

import com.lorsalin.better.life.mvp.model.ForceUpgradeEntity
import com.lorsalin.better.life.mvp.model.ShareInfoEntity
import base.BaseView

/**
 * Lists the callbacks a sharing screen implements for share info, the share URL, copying an invite
 * code and forced upgrade results.
 */
interface UpgradeShareView : BaseView {

    fun showForceUpgradeFailure(code: Int)

    fun showShareInfo(shareInfoData: ShareInfoEntity)

    fun showShareUrl(url: String)

    fun showForceUpgrade(data: ForceUpgradeEntity)

    fun copyInviteCode(inviteCode: String)

}
