/*
 * Shows the LicForms screen for one resident, taking the resident id from the back stack entry
 * through argInt.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.LicFormsScreen

internal class LicFormsDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The lookup uses the key residentId, so the route's argument must carry exactly that name
        // to be found.
        LicFormsScreen(nav = nav, residentId = entry.argInt("residentId"))
    }
}
