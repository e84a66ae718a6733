/*
 * Connects the family portal destination to its screen; the controller is passed under the
 * navController parameter name, and neither the scope nor the entry is used.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.p2.FamilyPortalScreen

class AppNavHostFamilyPortalRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        FamilyPortalScreen(navController = nav)
    }
}
