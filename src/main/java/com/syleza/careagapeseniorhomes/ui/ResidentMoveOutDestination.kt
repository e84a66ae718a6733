/*
 * Renders the resident move-out screen for a navigation destination and passes the
 * NavHostController supplied at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.residents.ResidentMoveOutScreen

internal class ResidentMoveOutDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // residentId is the only route argument used here, and it is read from the back-stack
        // entry through argInt.
        ResidentMoveOutScreen(nav = nav, residentId = entry.argInt("residentId"))
    }
}
