/*
 * Holds a NavHostController and, when invoked as a destination, composes DocumentsScreen with it.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.documents.DocumentsScreen

/** Documents destination. */
internal class DocumentsDestination(private val nav: NavHostController) {
    /**
     * Both parameters are ignored, so every entry shows the same documents screen.
     */
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        DocumentsScreen(nav)
}
