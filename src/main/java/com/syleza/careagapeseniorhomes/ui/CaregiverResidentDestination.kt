/*
 * Composes CaregiverResidentScreen for a back stack entry, giving it the stored controller and a
 * resident id taken from that entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.caregiver.CaregiverResidentScreen

// -- Caregiver resident destination; reads the "residentId" argument ------------
internal class CaregiverResidentDestination(private val nav: NavHostController) {
    /**
     * The scope is unused, and only the entry supplies data.
     */
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        CaregiverResidentScreen(nav, entry.argInt("residentId"))
}
