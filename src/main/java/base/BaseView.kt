package base

/** What every screen contract shares: the sign-out handler for an expired or invalid token (-1005). */
interface BaseView {
    fun onLoginExpired()
}
