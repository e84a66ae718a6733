/*
 * Keeps the controller given at construction and composes ReportsScreen with it when invoked.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.reports.ReportsScreen

/** Reports destination. */
internal class ReportsDestination(private val nav: NavHostController) {
    /**
     * Scope and entry are ignored, and the stored controller is the only input.
     */
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        ReportsScreen(nav)
}
