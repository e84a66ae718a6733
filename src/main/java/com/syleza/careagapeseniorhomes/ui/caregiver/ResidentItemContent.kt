package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.CardListItem

/**
 * Draws one resident card per list index; the index must be within items.
 */
class ResidentItemContent(private val items: List<FacilityResident>, private val nav: NavHostController) {
    @Composable
    fun invoke(index: Int) {
        val resident = items[index]
        // A null admitted date shows as an empty string, so the subtitle still reads "Admitted "
        // with nothing after it. A click navigates to the same route as ResidentClickAction.
        CardListItem(
            title = resident.displayName,
            subtitle = "Age ${resident.age}  •  Admitted ${resident.strAdmittedDate ?: ""}",
            icon = Icons.Default.Person,
            imageUrl = resident.publicImagePath,
            id = resident.facilityResidentId,
            onClick = { nav.navigate(Routes.caregiverResident(resident.facilityResidentId)) },
        )
    }
}
