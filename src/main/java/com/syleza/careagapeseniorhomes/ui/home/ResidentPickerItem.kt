package com.syleza.careagapeseniorhomes.ui.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.SessionHolder
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.CardListItem

/**
 * One resident row of the FAB's picker. A tap closes the picker through onDone before navigating,
 * so the picker closes even if navigation throws.
 */
@Composable
internal fun ResidentPickerItem(
    resident: FacilityResident,
    mode: FabPickerMode,
    nav: NavHostController,
    onDone: () -> Unit,
) = CardListItem(title = resident.displayName, subtitle = "Room ${resident.roomLabel}") {
        onDone()
        when (mode) {
            // openAdd = true asks the progress notes screen to open with the add form. Any new
            // FabPickerMode value must get a branch here, because this when must cover every case.
            FabPickerMode.ProgressNote ->
                nav.navigate(Routes.residentProgressNotes(resident.facilityResidentId, openAdd = true))
            // The facesheet path embeds both the resident id and SessionHolder.userId, read at
            // click time.
            FabPickerMode.Facesheet ->
                nav.navigate(
                    Routes.pdfResolve(
                        "Facesheet",
                        "api/FacilityResident/GetDownloadFacesheet/${resident.facilityResidentId}/${SessionHolder.userId}",
                    ),
                )
        }
}
