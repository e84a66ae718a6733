/*
 * Routes a resident entry to IncidentsScreen from the schedule package, not the residents package,
 * passing the resident id read from "residentId" with argInt.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.schedule.IncidentsScreen

internal fun residentIncidentsRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            IncidentsScreen(nav, entry.argInt("residentId"))
        }
