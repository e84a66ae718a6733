/*
 * Keeps a facility's appointment list and picker data in state flows for the UI, and sends saves
 * and deletes to the schedule API. refresh fills appointments through the base load helper, while
 * loadPickers fills residents and specialists on its own. save and delete share saving and
 * message: each clears message and sets saving first, then resets saving in finally whether the
 * call worked or threw.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentAppointment
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnel
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Appointment list, save and delete for a facility. We also pull the resident
 *  picker list (keyed by facilityResidentId) and the specialist picker list. */
class AppointmentsViewModel : BaseViewModel() {
    val appointments = MutableStateFlow<UiState<List<FacilityResidentAppointment>>>(UiState.Loading)
    val residents = MutableStateFlow<List<Pair<Int, String>>>(emptyList())     // facilityResidentId to name
    val specialists = MutableStateFlow<List<GenericPersonnel>>(emptyList())
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun refresh() = load(appointments) {
        val s = session()
        // The arguments are fixed, so every refresh sends the same request for whichever facility
        // the session holds.
        ApiClient.create(ScheduleApi::class.java).getAppointments(0, 100, s.facilityId, false)
    }

    fun loadPickers() = launch {
        try {
            val s = session()
            // Residents are assigned before specialists are requested, so a failure there skips
            // specialists and keeps their old value, while a failure on specialists still leaves
            // the new residents in place.
            residents.value = ApiClient.create(ResidentApi::class.java)
                .getActiveByFacility(s.facilityId, s.userId)
                .map { it.facilityResidentId to it.displayName }
            specialists.value = ApiClient.create(PersonnelApi::class.java).getSpecialists(s.facilityId)
        } catch (_: Exception) { /* pickers are best-effort */ }
    }

    fun save(a: FacilityResidentAppointment, onDone: () -> Unit) = launch {
        saving.value = true; message.value = null
        try {
            val s = session()
            // The copy overwrites any userId the caller set with the session's user, so the form
            // never has to supply it.
            ApiClient.create(ScheduleApi::class.java).saveAppointment(a.copy(userId = s.userId))
            message.value = "Saved."
            // onDone runs only after a successful save; save does not reload appointments itself.
            onDone()
        } catch (e: Exception) { message.value = e.friendlyMessage() } finally { saving.value = false }
    }

    /**
     * The default onDone reloads the list, so a caller passing its own callback must refresh if
     * the list should change.
     */
    fun delete(id: Int, onDone: () -> Unit = { refresh() }) = launch {
        saving.value = true; message.value = null
        try {
            ApiClient.create(ScheduleApi::class.java).deleteAppointment(id, session().userId)
            onDone()
        } catch (e: Exception) { message.value = e.friendlyMessage() } finally { saving.value = false }
    }
}
