/*
 * Renders the personnel health screen for a navigation destination, passing the NavHostController
 * and the personnelId read from the back-stack entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelHealthScreen

internal class PersonnelHealthDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // isAdmin is always passed as false here, whatever the route holds, so this destination
        // never opens the screen with admin set.
        PersonnelHealthScreen(
            nav = nav,
            personnelId = entry.argInt("personnelId"),
            isAdmin = false
        )
    }
}
