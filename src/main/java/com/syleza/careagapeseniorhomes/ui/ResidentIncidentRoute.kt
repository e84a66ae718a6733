/*
 * Shows one incident for a resident: "residentId" and "incidentId" are both read from the entry
 * with argInt and passed to ResidentIncidentScreen, resident id first.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentIncidentScreen

internal fun residentIncidentRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentIncidentScreen(nav, entry.argInt("residentId"), entry.argInt("incidentId"))
        }
