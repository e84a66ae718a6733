package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentListScreen

/**
 * Shows the full resident list; inactive false distinguishes this route from the flagged variant
 * using the same screen.
 */
internal class ResidentListDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ResidentListScreen(nav = nav, inactive = false)
    }
}
