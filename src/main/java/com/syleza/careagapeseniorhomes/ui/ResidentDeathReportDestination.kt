/*
 * Renders the resident death report screen for a navigation destination and passes the
 * NavHostController supplied at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.residents.ResidentDeathReportScreen

internal class ResidentDeathReportDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The resident is picked by the residentId argument, which is read from the back-stack
        // entry.
        ResidentDeathReportScreen(nav = nav, residentId = entry.argInt("residentId"))
    }
}
