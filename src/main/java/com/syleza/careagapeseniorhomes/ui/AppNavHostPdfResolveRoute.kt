/*
 * Opens a document found through an endpoint path rather than a direct URL: the title and path
 * come encoded in the entry's arguments, and back pops the stack.
 */
package com.syleza.careagapeseniorhomes.ui

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.components.PdfResolveScreen

class AppNavHostPdfResolveRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Without a title argument the label becomes Document.
        val title = Uri.decode(entry.arguments?.getString("title") ?: "Document")
        val endpoint = Uri.decode(entry.arguments?.getString("endpoint").orEmpty())
        PdfResolveScreen(title = title, endpointPath = endpoint, onBack = { nav.popBackStack() })
    }
}
