/*
 * Transfers a resident from the session's facility to another facility. refresh loads the user's
 * facilities into a flow as choices. transfer checks the required inputs and then sends a
 * FacilityResidentTransfer through change with the success text.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.Facility
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentTransfer
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Moves a resident from the signed-in facility to another facility of the user. */
class ResidentTransferViewModel(private val residentId: Int) : FormViewModel() {
    val facilities = MutableStateFlow<UiState<List<Facility>>>(UiState.Loading)

    fun refresh() {
        // The choices come from the session user, so they can include the facility the resident is
        // already in.
        load(facilities) { ApiClient.create(FacilityApi::class.java).getAllByUser(session().userId) }
    }

    fun transfer(destFacilityId: Int, date: String, reason: String, onDone: () -> Unit) {
        // 0 means no destination was chosen, and isBlank also rejects a reason of only spaces;
        // date is not checked. The early return means no request is sent.
        if (destFacilityId == 0 || reason.isBlank()) {
            message.value = "Destination facility and reason are required."
            return
        }
        // The source facility and updater come from the session that change supplies, so the
        // resident moves out of whichever facility is signed in.
        change("Resident transferred.", onDone) { s ->
            ApiClient.create(ResidentApi::class.java).transfer(
                FacilityResidentTransfer(
                    FacilityFromId = s.facilityId,
                    FacilityToId = destFacilityId,
                    FacilityResidentId = residentId,
                    TransferredDate = date,
                    Reason = reason,
                    UpdatedById = s.userId,
                )
            )
        }
    }

    companion object {
        fun factory(residentId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentTransferViewModel(residentId) as T
        }
    }
}
