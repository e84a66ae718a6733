/*
 * Wraps the executive summary screen as a navigation destination, handing it the stored
 * controller.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.home.ExecutiveSummaryScreen

/**
 * The controller is held for the life of the instance and passed unchanged on every invocation.
 */
internal class ExecutiveSummaryDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ExecutiveSummaryScreen(nav = nav)
    }
}
