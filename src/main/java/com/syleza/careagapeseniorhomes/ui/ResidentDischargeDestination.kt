/*
 * Renders the resident discharge screen for a navigation destination. The only value taken from
 * the route is a residentId.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.residents.ResidentDischargeScreen

internal class ResidentDischargeDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // dischargeId is always -1 here, while ResidentDischargeDetailDestination passes the
        // dischargeId from its route to this same screen.
        ResidentDischargeScreen(
            nav = nav,
            residentId = entry.argInt("residentId"),
            dischargeId = -1
        )
    }
}
