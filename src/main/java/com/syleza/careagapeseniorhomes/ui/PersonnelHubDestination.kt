/*
 * Renders the personnel hub screen for a navigation destination, with the NavHostController
 * supplied at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelHubScreen

internal class PersonnelHubDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Which person the hub shows is set by the personnelId argument read from the back-stack
        // entry.
        PersonnelHubScreen(nav = nav, personnelId = entry.argInt("personnelId"))
    }
}
