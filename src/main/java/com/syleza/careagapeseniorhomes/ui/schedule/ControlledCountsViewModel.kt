package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.Session
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.ControlledCountRequest
import com.syleza.careagapeseniorhomes.data.model.ControlledStatusRow
import com.syleza.careagapeseniorhomes.data.model.PickerOption
import com.syleza.careagapeseniorhomes.data.model.SaveResult
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Drives the controlled-substance count screen.
 *
 * Fetches the controlled status rows for the facility, lists the staff who
 * can witness a count, and posts a shift count.
 */
class ControlledCountsViewModel : BaseViewModel() {

    /** Controlled status rows for the current facility. */
    val rows = MutableStateFlow<List<ControlledStatusRow>>(emptyList())

    /** Staff who can be picked as witness (the witness picker). */
    val witnesses = MutableStateFlow<List<PickerOption>>(emptyList())

    /**
     * True while a request is in flight.
     */
    val busy = MutableStateFlow(false)

    /** Inline feedback (e.g. "Count recorded." or a server failure). */
    val message = MutableStateFlow<String?>(null)
    /**
     * Starts true, so a message set without touching this flag renders as an error.
     */
    val isError = MutableStateFlow(true)

    /** Pull the controlled status and then the witness list. */
    fun refresh() {
        launch {
            busy.value = true
            try {
                val session = session()
                val api = ApiClient.create(ClinicalApi::class.java)
                // Rows are assigned before the witness call, so if the witness fetch throws, the
                // new rows stay and the old witness list is kept.
                rows.value = api.getControlledStatus(session.facilityId)
                witnesses.value = api.getControlledWitnesses(session.facilityId, session.userId)
            } catch (e: Exception) {
                isError.value = true
                message.value = friendlyMessage(e)
            } finally {
                busy.value = false
            }
        }
    }

    /**
     * Submit a shift count and refresh the table. A failure reason from the
     * backend is surfaced verbatim.
     */
    fun record(
        orderId: Int,
        quantity: Double,
        shift: String,
        witnessId: Int?,
        notes: String?,
        onDone: () -> Unit,
    ) {
        launch {
            busy.value = true
            // Clears the previous feedback so an old error or success line never sits beside a new
            // attempt.
            message.value = null
            try {
                val session = session()
                val api = ApiClient.create(ClinicalApi::class.java)
                val result = api.recordControlledCount(
                    ControlledCountRequest(
                        orderId = orderId,
                        quantity = quantity,
                        shiftCode = shift,
                        witnessUserId = witnessId,
                        notes = notes?.takeIf { it.isNotBlank() },
                        userId = session.userId,
                    ),
                )
                if (result.ok) {
                    isError.value = false
                    message.value = "Count recorded."
                    // Called only on an accepted count, never on a rejected result or an
                    // exception.
                    onDone()
                } else {
                    isError.value = true
                    // The backend's reason is shown as-is; the generic text is used only when the
                    // result carries no message.
                    message.value = result.message ?: "The count could not be recorded."
                }
            } catch (e: Exception) {
                isError.value = true
                message.value = friendlyMessage(e)
            } finally {
                busy.value = false
                // Runs on success and on failure alike, so the table always reflects the server
                // after an attempt. It launches a separate job that clears busy again on its own.
                refresh()
            }
        }
    }
}
