/*
 * Renders the personnel other-info screen for a navigation destination and passes the
 * NavHostController given at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelOtherInfoScreen

internal class PersonnelOtherInfoDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // personnelId is read from the back-stack entry through argInt on every composition of
        // this destination.
        PersonnelOtherInfoScreen(nav = nav, personnelId = entry.argInt("personnelId"))
    }
}
