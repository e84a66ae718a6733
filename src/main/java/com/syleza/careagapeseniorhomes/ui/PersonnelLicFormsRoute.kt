/*
 * Exposes the personnel licensing forms screen as a navigation destination, passing it the
 * personnel id found in the route's arguments.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelLicFormsScreen

internal class PersonnelLicFormsRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The id is taken with argInt under "personnelId", so the route pattern must declare an
        // argument with that same name.
        PersonnelLicFormsScreen(nav, personnelId = backStackEntry.argInt("personnelId"))
    }
}
