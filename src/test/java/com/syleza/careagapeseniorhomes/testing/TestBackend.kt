package com.syleza.careagapeseniorhomes.testing

import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.ImageUrls
import com.syleza.careagapeseniorhomes.data.api.UserApi
import com.syleza.careagapeseniorhomes.data.model.LoginRequest
import com.syleza.careagapeseniorhomes.stub.BackendStub
import com.syleza.careagapeseniorhomes.stub.installKeyStore
import kotlinx.coroutines.runBlocking

/** The backend stand-in, started once in this JVM on a free port of this machine. */
object TestBackend {
    // The host has no Android Keystore, where the session keeps the password's key: the stand-in's is added.
    init { installKeyStore() }

    private val server: BackendStub by lazy { BackendStub.start(0) }

    val url: String get() = "http://localhost:${server.port()}/"

    /** Points the app's ApiClient (and its image/file links) at the stand-in; returns its base URL. */
    fun use(): String = url.also {
        ImageUrls.loopbackAlias = "localhost"
        ApiClient.configure(it, it)
    }

    /** The rows the stand-in holds in [table] (its store is package-private: read by reflection). */
    @Suppress("UNCHECKED_CAST")
    fun rows(table: String): List<JsonObject> {
        // Reads the private field "db" and calls its "all" method by name. Renaming either one in
        // BackendStub breaks this at run time, not at compile time.
        val db = BackendStub::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server)
        return db.javaClass.getDeclaredMethod("all", String::class.java).apply { isAccessible = true }.invoke(db, table) as List<JsonObject>
    }

    /** Signs in against the stand-in and stores the session as the app does after login. */
    fun signIn(username: String = "admin", password: String = "Admin#2025") = runBlocking {
        use()
        // body() is null when the login fails, so a wrong username or password fails the test
        // here.
        val user = ApiClient.create(UserApi::class.java).login(LoginRequest(username, password)).body()!!
        // ApiToken is used first, and Token only when ApiToken is null. A user with no current
        // facility is stored with id 0.
        App.instance.sessionManager.saveLogin(
            user.UserId, username, password, user.ApiToken ?: user.Token.orEmpty(),
            user.FullName.orEmpty(), user.Role.orEmpty(),
            user.CurrentFacilityId ?: 0, user.CurrentFacilityName.orEmpty(),
        )
        user
    }
}
