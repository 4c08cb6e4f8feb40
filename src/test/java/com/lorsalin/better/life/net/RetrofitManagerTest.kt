/*
 * Checks that RetrofitManager.service reaches the server behind StubServer and maps its JSON. It
 * covers login of a new account, the account's zero balance and the first listed task. It also
 * checks the codes for an unknown token and for an order the balance can't pay.
 */
package com.lorsalin.better.life.net

import app.data.api.ParamsEncoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.UserInfoStore
import testutil.StubServer

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {

    @Before
    fun setUp() {
        StubServer.server
    }

    @Test
    fun answersParseIntoEntitiesByTheirAnnotatedKeys() = runBlocking {
        UserInfoStore.getInstance().token = ""
        // The server keeps accounts in memory and creates one on the first login with an e-mail it
        // doesn't know. A second login with this e-mail in the same JVM would give isNew false.
        val login = RetrofitManager.service.login(ParamsEncoder.getParams(mapOf("email" to "network@example.com")))
        assertTrue(login.data!!.isNew)
        UserInfoStore.getInstance().token = login.data!!.token

        // CurPointEntity and TaskEntity map their keys with @SerializedName.
        assertEquals(0L, RetrofitManager.service.getCurPoints(ParamsEncoder.getParams(null)).data!!.curPoint)
        val tasks = RetrofitManager.service.getTaskList(ParamsEncoder.getParams(mapOf("page" to "1", "limit" to "10"))).data!!
        // The server lists tasks in the seed file's order and skips tasks the user has completed.
        // A new user has completed none, so the first seeded task comes first.
        assertEquals(101L, tasks[0].id)
        assertTrue(tasks[0].title.isNotEmpty())
    }

    @Test
    fun anUnknownTokenAndAShortBalanceAreRefused() = runBlocking {
        UserInfoStore.getInstance().token = "no-such-token"
        // -1005 is the server's answer when a route needs auth and no user holds the token. The
        // HTTP status stays 200.
        assertEquals(-1005, RetrofitManager.service.getCurPoints(ParamsEncoder.getParams(null)).code)

        // The server checks the item first, then the payee fields the item's kind needs, then the
        // balance. A result of -4001 therefore means the seeded user token-empty exists, item 1
        // exists and a phone number alone satisfies it.
        UserInfoStore.getInstance().token = "token-empty"
        val order = RetrofitManager.service.getExchangeOrder(ParamsEncoder.getParams(mapOf("exchange_item_id" to "1", "phone_number" to "081234567890")))
        assertEquals(-4001, order.code)
    }
}
