/*
 * Wraps the incidents screen as a navigation destination that composes inside the animated content
 * scope of the navigation host.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.schedule.IncidentsScreen

internal class IncidentsRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // residentId is fixed at 0 here rather than taken from the back stack entry.
        IncidentsScreen(nav, residentId = 0)
    }
}
