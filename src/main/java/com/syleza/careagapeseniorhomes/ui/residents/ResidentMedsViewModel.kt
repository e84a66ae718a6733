/*
 * Handles a resident's medication work through ClinicalApi. refresh fills orders through load, and
 * loadWitnesses fills witnesses on its own with the list from getControlledWitnesses. setPrnDose
 * and saveOrder report their outcome through the shared message flow. Only saveOrder calls its
 * onDone, and only when the server accepts the order.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.MedPassPrnRequest
import com.syleza.careagapeseniorhomes.data.model.MedicationOrder
import com.syleza.careagapeseniorhomes.data.model.MedicationOrderRow
import com.syleza.careagapeseniorhomes.data.model.PickerOption
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Medication orders of one resident, new orders and PRN doses. */
class ResidentMedsViewModel(private val residentId: Int) : FormViewModel() {
    val orders = MutableStateFlow<UiState<List<MedicationOrderRow>>>(UiState.Loading)
    /**
     * Starts empty and is only replaced by a successful loadWitnesses.
     */
    val witnesses = MutableStateFlow<List<PickerOption>>(emptyList())

    private val api get() = ApiClient.create(ClinicalApi::class.java)

    fun refresh() {
        load(orders) { api.getResidentOrders(residentId) }
    }

    /**
     * Any failure keeps the previous list, which is still empty if the first load fails.
     */
    fun loadWitnesses() {
        launch {
            try {
                val session = session()
                witnesses.value = api.getControlledWitnesses(session.facilityId, session.userId)
            } catch (_: Exception) {
                // Leave the witness list as it is.
            }
        }
    }

    /** Logs a PRN dose that was given; a dose not administered has nothing to record. */
    fun setPrnDose(orderId: Int, administered: Boolean, notes: String, witnessUserId: Int?) {
        // Returns at once when the dose was not given: no request is sent and message is left as
        // it was.
        if (!administered) return
        launch {
            // Cleared first so a result from an earlier dose doesn't stay on screen while this
            // request runs.
            message.value = null
            try {
                val result = api.recordPrn(MedPassPrnRequest(orderId, notes, witnessUserId, session().userId))
                // An ok result shows "Saved."; a rejection shows the server's message, or the
                // fallback text when that message is null.
                message.value = if (result.ok) "Saved." else result.message ?: "The server would not accept this dose."
            } catch (e: Exception) {
                // Any exception, from the network or from reading the reply, ends up in message
                // and not in a thrown error.
                message.value = e.friendlyMessage()
            }
        }
    }

    /**
     * The order is stamped with this resident and the session user before sending. onDone is
     * called from inside the block only when result.ok is true; a rejection only sets message.
     */
    fun saveOrder(order: MedicationOrder, onDone: () -> Unit) = change(null) { session ->
        val result = api.saveOrder(order.copy(FacilityResidentId = residentId, UpdatedById = session.userId))
        if (result.ok) {
            message.value = "Saved."
            onDone()
        } else {
            message.value = result.message ?: "The server would not accept this order."
        }
    }

    companion object {
        fun factory(id: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ResidentMedsViewModel(id) as T
        }
    }
}
