/*
 * Wraps the personnel health screen as a navigation destination and feeds it a personnel id taken
 * from the back stack entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelHealthScreen

internal class PersonnelHealthRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The id is read through argInt under the key "personnelId", and canEdit is hard-set to
        // true for every visit through this route.
        PersonnelHealthScreen(nav, personnelId = backStackEntry.argInt("personnelId"), canEdit = true)
    }
}
