package contract

import base.BaseView

/**
 * Callbacks reporting whether an invite code was accepted or failed with an Int code.
 */
interface InviteView : BaseView {

    fun showInviteCodeAccepted()

    fun showInviteCodeFailure(code: Int)
}
