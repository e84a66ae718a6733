/*
 * Click handler bound to one resident: invoking it navigates to that resident's caregiver route,
 * built from its facility resident id.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.Routes

class ResidentClickAction(private val nav: NavHostController, private val resident: FacilityResident) : () -> Unit {
    override fun invoke() { nav.navigate(Routes.caregiverResident(resident.facilityResidentId)) }
}
