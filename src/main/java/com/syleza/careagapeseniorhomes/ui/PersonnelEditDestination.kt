/*
 * Renders the personnel edit screen for a navigation destination, using the NavHostController
 * given at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelEditScreen

internal class PersonnelEditDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The screen learns which person to edit only from the personnelId argument of the
        // back-stack entry.
        PersonnelEditScreen(nav = nav, personnelId = entry.argInt("personnelId"))
    }
}
