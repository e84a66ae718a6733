/*
 * Opens the resident editor for one resident and one section, both read as string arguments from
 * the back stack entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentEditScreen

internal class ResidentEditDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The resident id arrives as a string argument; anything unparsable falls back to 0.
        val id = entry.arguments?.getString("residentId")?.toIntOrNull() ?: 0
        // A missing section argument, or a null arguments bundle, opens the profile section; for
        // example "12" with no section gives resident 12 on profile.
        ResidentEditScreen(nav = nav, residentId = id, section = entry.arguments?.getString("section") ?: "profile")
    }
}
