package com.syleza.careagapeseniorhomes.ui

import androidx.navigation.NavBackStackEntry
import com.syleza.careagapeseniorhomes.core.UsageReporter
import kotlinx.coroutines.flow.FlowCollector

/** Reports the route of every back stack entry it receives as a viewed screen. */
internal object ScreenUsageTracker : FlowCollector<NavBackStackEntry> {
    /**
     * The route is passed through as is, so a destination declared without a route reports a null
     * screen name.
     */
    override suspend fun emit(value: NavBackStackEntry) {
        UsageReporter.screen(value.destination.route)
    }
}
