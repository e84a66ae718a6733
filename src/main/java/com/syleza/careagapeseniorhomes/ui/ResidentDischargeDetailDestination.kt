/*
 * Renders the same discharge screen as ResidentDischargeDestination, but for a route that carries
 * both a residentId and a dischargeId.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.residents.ResidentDischargeScreen

internal class ResidentDischargeDetailDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Both ids come from the back-stack entry through argInt, so the screen gets a dischargeId
        // from the route instead of the fixed -1 used by the other discharge destination.
        ResidentDischargeScreen(
            nav = nav,
            residentId = entry.argInt("residentId"),
            dischargeId = entry.argInt("dischargeId")
        )
    }
}
