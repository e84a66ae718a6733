/*
 * Renders the personnel documents screen for a navigation destination and passes along the
 * NavHostController given at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelDocsScreen

internal class PersonnelDocsDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The personnelId route argument is read from the back-stack entry each time this
        // destination composes.
        PersonnelDocsScreen(nav = nav, personnelId = entry.argInt("personnelId"))
    }
}
