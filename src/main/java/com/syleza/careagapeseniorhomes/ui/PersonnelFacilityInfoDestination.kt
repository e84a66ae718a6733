/*
 * Renders the personnel facility info screen for a navigation destination and reuses the
 * NavHostController supplied at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelFacilityInfoScreen

internal class PersonnelFacilityInfoDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // personnelId is taken from the back-stack entry's arguments through argInt under exactly
        // this key, so it must match the key the route uses.
        PersonnelFacilityInfoScreen(nav = nav, personnelId = entry.argInt("personnelId"))
    }
}
