package com.syleza.careagapeseniorhomes.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.Session
import com.syleza.careagapeseniorhomes.core.SessionManager
import com.syleza.careagapeseniorhomes.core.UsageReporter
import com.syleza.careagapeseniorhomes.ui.components.UiState
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Shared plumbing for every feature ViewModel: resilient "load into a StateFlow"
 * helper and a single place that turns raw exceptions into readable messages.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Read on each access rather than cached in this ViewModel.
     */
    val sessionManager: SessionManager get() = App.instance.sessionManager

    /** Current credentials from the session manager. */
    protected suspend fun session(): Session = sessionManager.current()

    /**
     * Runs [block], exposing the result (or a friendly error) through [state].
     * One failing call never takes down the whole screen.
     */
    protected fun <T> load(state: MutableStateFlow<UiState<T>>, block: suspend () -> T) {
        viewModelScope.launch {
            // Loading is set before each run, so calling load again on the same state drops the
            // earlier Ready or Error.
            state.value = UiState.Loading
            try {
                state.value = UiState.Ready(block())
            } catch (e: CancellationException) {
                // A screen left mid-load is not a failure.
                throw e
            } catch (e: Exception) {
                state.value = UiState.Error(friendlyMessage(e))
            }
        }
    }

    /** Runs [block] with no UI-state bookkeeping (for fire-and-forget actions). */
    protected fun launch(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }

    companion object {
        /**
         * Sentinel message for auth failures — [friendlyMessage] returns this for
         * HTTP 401/403 responses.
         */
        const val SESSION_EXPIRED_MESSAGE = "Session expired — tap to re-login"

        fun friendlyMessage(e: Throwable): String {
            // Every conversion reports the exception first, so calling this twice on one failure
            // reports it twice.
            reported(e)
            return when (e) {
                is HttpException -> when (e.code()) {
                    // Both 401 and 403 map to the one sentinel, which lets callers test for an
                    // expired session by string equality.
                    401, 403 -> SESSION_EXPIRED_MESSAGE
                    else -> "Server error ${e.code()} — ${e.message()}"
                }
                is IOException -> "Cannot reach Syleza right now. Check your internet connection and try again."
                else -> e.message ?: e::class.java.simpleName
            }
        }

        @JvmName("friendlyMessageOf") fun Throwable.friendlyMessage(): String = friendlyMessage(this)

        /** Forwards [e] to the usage reporter and hands it back unchanged. */
        private fun reported(e: Throwable): Throwable {
            UsageReporter.error(e)
            return e
        }

        /**
         * Also matches raw text containing "401" or "Unauthorized", so an error string that never
         * passed through friendlyMessage still counts as expired, but so can any message that
         * merely contains "401".
         */
        fun isSessionExpiredMessage(message: String): Boolean =
            message == SESSION_EXPIRED_MESSAGE ||
                message.contains("401") ||
                message.contains("Unauthorized", ignoreCase = true)
    }
}
