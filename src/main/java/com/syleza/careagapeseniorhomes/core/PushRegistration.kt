package com.syleza.careagapeseniorhomes.core

import android.os.Build
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.BuildConfig
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.PushRegisterRequest
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// App-level push registration helpers.
//
// Fetches the current FCM token and registers it with the backend under the
// signed-in user's UserId. `PushService.onNewToken` calls `register()` whenever
// the token rotates.
//
// Any failure (including FirebaseMessaging.getInstance() throwing) is caught
// instead of crashing the app.
object PushRegistration {

    fun register() {
        // Runs on a detached IO coroutine, so the call returns at once and the caller never learns
        // whether registration succeeded.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val session = App.instance.sessionManager.current()
                // Signed-out users send nothing, so the token is only registered once a later call
                // runs with a session.
                if (!session.isLoggedIn) return@launch
                // await yields null when the token task fails, so the blank check below covers
                // both a failed fetch and an empty token.
                val token = await(FirebaseMessaging.getInstance().token)
                if (token.isNullOrBlank()) return@launch
                val api = ApiClient.create(ClinicalApi::class.java)
                api.registerPushDevice(
                    PushRegisterRequest(
                        userId = session.userId,
                        deviceType = "android",
                        deviceToken = token,
                        deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
                        appVersion = BuildConfig.VERSION_NAME
                    )
                )
            } catch (_: Exception) {
                // Best-effort; failures are ignored.
            }
        }
    }

    /**
     * Best-effort: tell the backend to stop pushing to this device. Suspends until the call is
     * done, so callers that clear the session afterwards still send it with the session's token.
     */
    suspend fun unregister() {
        withContext(Dispatchers.IO) {
            try {
                // A failed token fetch yields null and ends here without calling the backend;
                // unlike register, no session is required.
                val token = await(FirebaseMessaging.getInstance().token) ?: return@withContext
                val api = ApiClient.create(ClinicalApi::class.java)
                api.unregisterPushDevice(mapOf("Token" to token))
            } catch (_: Exception) { /* silent */ }
        }
    }

    // Resumes with the task's result, or null when the task failed.
    private suspend fun <T> await(task: com.google.android.gms.tasks.Task<T>): T? =
        suspendCoroutine { cont ->
            task.addOnCompleteListener { t ->
                if (t.isSuccessful) cont.resume(t.result) else cont.resume(null)
            }
        }
}
