/*
 * Opens the prospect editor for the integer prospectId argument of the back-stack entry, passing
 * the controller alongside it; the animation scope is unused.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.p2.ProspectEditScreen

class AppNavHostProspectEditRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ProspectEditScreen(
            navController = nav,
            prospectId = entry.argInt("prospectId"),
        )
    }
}
