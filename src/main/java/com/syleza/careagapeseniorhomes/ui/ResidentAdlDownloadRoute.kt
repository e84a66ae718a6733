/*
 * Opens the shared report download screen with the report kind fixed to Adl, so only "residentId"
 * comes from the entry and navigation arguments cannot change the kind.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentReportDownloadScreen
import com.syleza.careagapeseniorhomes.ui.residents.ResidentReportKind

/**
 * The progress notes download route uses the same screen and differs only in the
 * ResidentReportKind it passes.
 */
internal fun residentAdlDownloadRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentReportDownloadScreen(nav, entry.argInt("residentId"), ResidentReportKind.Adl)
        }
