/*
 * Wraps the events screen as a navigation destination, with invoke running inside the
 * destination's animated content scope.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.schedule.EventsScreen

internal class EventsRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The screen takes only the controller, and no arguments are read.
        EventsScreen(nav)
    }
}
