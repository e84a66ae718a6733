/*
 * Holds the sign-in screen's state as StateFlows and runs its network calls in launched
 * coroutines. refresh fills restore from the saved session and reads the demo flag. login and
 * forgotPassword both call useServer first, so ApiClient points at the typed server before any
 * request goes out. login writes to sessionManager only after a successful response with a
 * non-empty token, then registers push and hands a route back. Every user-facing text goes through
 * show.
 */
package com.syleza.careagapeseniorhomes.ui.login

import com.syleza.careagapeseniorhomes.BuildConfig
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.PushRegistration
import com.syleza.careagapeseniorhomes.core.Roles
import com.syleza.careagapeseniorhomes.data.api.UserApi
import com.syleza.careagapeseniorhomes.data.model.ForgotPasswordRequest
import com.syleza.careagapeseniorhomes.data.model.LoginRequest
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.Routes
import kotlinx.coroutines.flow.MutableStateFlow

/** Sign-in: the last username and server, the branding (demo) flag, login and forgot password. */
class LoginViewModel : BaseViewModel() {
    val restore = MutableStateFlow(LoginRestore())
    val isDemo = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)
    /**
     * Starts true; only a successful forgotPassword sets it to false.
     */
    val isError = MutableStateFlow(true)
    val busy = MutableStateFlow(false)

    fun refresh() {
        launch {
            val s = session()
            restore.value = LoginRestore(s.username, s.apiBaseUrl)
            // The demo badge is only decoration, so a failed status call leaves it off.
            try {
                isDemo.value = ApiClient.create(UserApi::class.java).getBrandingStatus().isDemo
            } catch (_: Exception) {
            }
        }
    }

    /** Points ApiClient at [server] (blank = the build's default) and returns the stored form. */
    private suspend fun useServer(server: String): Pair<String, String> {
        // Trims and ensures a trailing slash: " x " becomes "x/". A blank value stays blank.
        val api = server.trim().let { if (it.isNotEmpty() && !it.endsWith("/")) "$it/" else it }
        // A separate web URL saved in Settings is kept while the API server stays the same.
        val s = session()
        // Example: typing a server different from the stored apiBaseUrl makes web equal to api;
        // the stored web URL survives only when the API server is unchanged.
        val web = if (api == s.apiBaseUrl && s.webBaseUrl.isNotBlank()) s.webBaseUrl else api
        // Only ApiClient gets the build defaults for blanks; the returned pair keeps the blank
        // values.
        ApiClient.configure(api.ifBlank { BuildConfig.API_BASE_URL }, web.ifBlank { BuildConfig.WEB_BASE_URL })
        return api to web
    }

    /** Signs in; [onDone] gets the home route for the user's role. */
    fun login(username: String, password: String, server: String, onDone: (String) -> Unit) {
        // Blank fields are rejected before busy is set, so no request is made.
        if (username.isBlank() || password.isBlank()) {
            show("Enter your username and password.", true)
            return
        }
        launch {
            busy.value = true
            message.value = null
            try {
                val (api, web) = useServer(server)
                val res = ApiClient.create(UserApi::class.java).login(LoginRequest(username.trim(), password))
                val user = res.body()
                // A success response with no body or an empty token counts as bad credentials. Any
                // 4xx code also gives "Invalid username or password."; other codes such as 503
                // give "Server error 503".
                if (!res.isSuccessful || user == null || user.getEffectiveToken().isEmpty()) {
                    show(if (res.code() in 400..499 || res.isSuccessful) "Invalid username or password."
                         else "Server error ${res.code()}", true)
                    // The finally block still runs after this return, so busy goes back to false.
                    return@launch
                }
                // The session's URLs change only on success, even though ApiClient was already
                // reconfigured by useServer.
                sessionManager.setBaseUrls(api, web)
                // A null facility id is saved as 0 and a null role or facility name as an empty
                // string.
                sessionManager.saveLogin(
                    user.UserId, username.trim(), password, user.getEffectiveToken(), user.getDisplayName(),
                    user.Role.orEmpty(), user.CurrentFacilityId ?: 0, user.CurrentFacilityName.orEmpty(),
                )
                PushRegistration.register()
                // The route depends only on Roles.startsInCaregiverView for the returned role.
                onDone(if (Roles.startsInCaregiverView(user.Role)) Routes.CaregiverHome else Routes.AdminHome)
            } catch (e: Exception) {
                show(friendlyMessage(e), true)
            } finally {
                busy.value = false
            }
        }
    }

    fun forgotPassword(username: String, server: String) {
        if (username.isBlank()) {
            show("Enter your username first.", true)
            return
        }
        launch {
            busy.value = true
            try {
                useServer(server)
                // The server's reply string is shown as-is, styled as a non-error.
                show(ApiClient.create(UserApi::class.java).forgotPassword(ForgotPasswordRequest(username.trim())), false)
            } catch (e: Exception) {
                show(friendlyMessage(e), true)
            } finally {
                busy.value = false
            }
        }
    }

    /**
     * isError is set before message, so a collector that sees the new message already has the
     * matching error flag.
     */
    private fun show(text: String, error: Boolean) {
        isError.value = error
        message.value = text
    }
}
