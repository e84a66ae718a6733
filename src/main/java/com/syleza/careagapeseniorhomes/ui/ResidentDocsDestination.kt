/*
 * Shows the documents screen for one resident, whose id is read from the entry's residentId
 * argument through argInt.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentDocsScreen

internal class ResidentDocsDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // This is the same lookup as the LicForms destination, so both routes must name the
        // argument residentId.
        ResidentDocsScreen(nav = nav, residentId = entry.argInt("residentId"))
    }
}
