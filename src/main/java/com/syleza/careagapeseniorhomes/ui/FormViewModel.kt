package com.syleza.careagapeseniorhomes.ui

import com.syleza.careagapeseniorhomes.core.Session
import kotlinx.coroutines.flow.MutableStateFlow

/** Saving flag, result message and one "run a change" helper shared by the form screens. */
abstract class FormViewModel : BaseViewModel() {
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    /** Runs [block]; on success shows [done] (if any) and calls [onDone], on failure shows the error. */
    protected fun change(done: String? = "Saved.", onDone: () -> Unit = {}, block: suspend (Session) -> Unit) {
        // The message is cleared first, so a stale result is not shown while saving.
        launch {
            saving.value = true
            message.value = null
            try {
                block(session())
                done?.let { message.value = it }
                // Runs only after block succeeds, and after the done message is set.
                onDone()
            } catch (e: Exception) {
                message.value = e.friendlyMessage()
            } finally {
                // Reset in finally, so the form re-enables after failures too.
                saving.value = false
            }
        }
    }
}
