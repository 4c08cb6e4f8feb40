package testutil

import stubserver.StubApiServer

/**
 * The stub API server, started once per test JVM on a free port of 127.0.0.1; the app's base URL
 * (read by RetrofitManager on first use) points at it. Touch [server] before anything reaches
 * RetrofitManager.
 */
object StubServer {
    val server: StubApiServer by lazy {
        StubApiServer.start(0).also { System.setProperty("api.base.url", "http://127.0.0.1:${it.port}") }
    }
}
