package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentListScreen

/**
 * Shows the resident list with inactive set to true; otherwise identical to the unflagged list
 * destination.
 */
internal class InactiveResidentListDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // No route arguments are read; inactive is fixed, so every visit shows the inactive list.
        ResidentListScreen(nav = nav, inactive = true)
    }
}
