/*
 * Opens the hub screen for one resident, reading the id as an integer argument from the back stack
 * entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentHubScreen

internal class ResidentHubDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Unlike the editor, this reads an Int directly; a null bundle gives 0, and Bundle.getInt
        // also returns 0 for an absent key.
        ResidentHubScreen(nav = nav, residentId = entry.arguments?.getInt("residentId") ?: 0)
    }
}
