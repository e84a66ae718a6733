/*
 * Opens the resident creation screen as a navigation destination; no resident id is read, so only
 * the controller is passed.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentAddScreen

/**
 * Holds the controller given at construction for every later call.
 */
internal class ResidentAddDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ResidentAddScreen(nav = nav)
    }
}
