/*
 * Composes VoiceNoteScreen for a back stack entry, passing the stored controller and a resident id
 * read from that entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.p2.VoiceNoteScreen

/** Voice note destination; reads the "residentId" argument. */
internal class VoiceNoteDestination(private val nav: NavHostController) {
    /**
     * The animation scope is unused, and only the entry is consulted.
     */
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        VoiceNoteScreen(nav, entry.argInt("residentId"))
}
