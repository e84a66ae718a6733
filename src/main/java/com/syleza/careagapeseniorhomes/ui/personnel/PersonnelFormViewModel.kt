package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.Session
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** Saving flag, result message and one "run a change" helper shared by the personnel screens. */
abstract class PersonnelFormViewModel : BaseViewModel() {
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    protected val api: PersonnelApi get() = ApiClient.create(PersonnelApi::class.java)

    /** Runs [block]; on success shows [done] and calls [onDone], on failure shows the error. */
    protected fun change(done: String = "Saved.", onDone: () -> Unit = {}, block: suspend (Session) -> Unit) {
        launch {
            saving.value = true
            message.value = null
            try {
                block(session())
                message.value = done
                onDone()
            } catch (e: Exception) {
                message.value = e.friendlyMessage()
            } finally {
                saving.value = false
            }
        }
    }
}
