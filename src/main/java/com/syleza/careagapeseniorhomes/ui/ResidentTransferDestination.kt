/*
 * Renders the resident transfer screen for a navigation destination, with the NavHostController
 * given at construction.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.residents.ResidentTransferScreen

internal class ResidentTransferDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The resident to transfer is chosen by the residentId argument read from the back-stack
        // entry.
        ResidentTransferScreen(nav = nav, residentId = entry.argInt("residentId"))
    }
}
