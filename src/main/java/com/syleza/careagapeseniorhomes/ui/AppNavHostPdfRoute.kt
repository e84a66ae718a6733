/*
 * Shows a PDF from a URL carried in the entry's arguments, with an encoded title, and pops back
 * when the viewer's back action fires.
 */
package com.syleza.careagapeseniorhomes.ui

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.ui.components.PdfScreen

class AppNavHostPdfRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val title = Uri.decode(entry.arguments?.getString("title") ?: "Document")
        // A missing url argument yields an empty URL string.
        val url = Uri.decode(entry.arguments?.getString("url").orEmpty())
        PdfScreen(title = title, pdfUrl = url, onBack = { nav.popBackStack() })
    }
}
