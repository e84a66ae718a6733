package com.syleza.careagapeseniorhomes.testing

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.stub.BackendStub

/** The backend stand-in, started once in this JVM on a free port of this machine. */
object TestBackend {
    private val server: BackendStub by lazy { BackendStub.start(0) }

    val url: String get() = "http://localhost:${server.port()}/"

    /** Points the app's ApiClient at the stand-in and returns its base URL. */
    fun use(): String = url.also { ApiClient.configure(it, it) }
}
