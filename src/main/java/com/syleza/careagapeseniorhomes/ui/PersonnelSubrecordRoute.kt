/*
 * Routes to a personnel subrecord screen, pulling both the person's id and a subrecord kind out of
 * the back stack entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelSubrecordScreen

internal class PersonnelSubrecordRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val personnelId = backStackEntry.argInt("personnelId")
        // The fallback "education" is used when the entry has no arguments bundle or that bundle
        // has no "kind" string.
        val kind = backStackEntry.arguments?.getString("kind") ?: "education"
        // Arguments are passed by position, so the order must stay controller, id, kind.
        PersonnelSubrecordScreen(nav, personnelId, kind)
    }
}
