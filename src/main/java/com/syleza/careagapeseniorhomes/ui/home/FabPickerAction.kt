package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.SessionHolder
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.Routes

private class FabPickerAction(
    private val nav: NavHostController,
    private val resident: FacilityResident,
    private val pickerMode: MutableState<FabPickerMode?>,
) : () -> Unit {

    /**
     * Clears pickerMode before navigating so the picker closes even if navigation throws, and a
     * second tap finds null and does nothing.
     */
    override fun invoke() {
        val mode = pickerMode.value
        pickerMode.value = null
        when (mode) {
            FabPickerMode.ProgressNote ->
                nav.navigate(Routes.residentProgressNotes(resident.facilityResidentId, openCreate = true))
            // The facesheet path embeds both the resident id and SessionHolder.userId, read at
            // click time.
            FabPickerMode.Facesheet ->
                nav.navigate(
                    Routes.pdfResolve(
                        "Facesheet",
                        "api/FacilityResident/GetDownloadFacesheet/${resident.facilityResidentId}/${SessionHolder.userId}",
                    ),
                )
            // Null means the picker was already dismissed.
            null -> Unit
        }
    }
}
