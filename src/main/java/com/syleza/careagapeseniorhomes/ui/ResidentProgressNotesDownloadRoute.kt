/*
 * Opens the shared report download screen fixed to the ProgressNotes report kind, taking only the
 * resident id from the entry's "residentId" argument.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ResidentReportDownloadScreen
import com.syleza.careagapeseniorhomes.ui.residents.ResidentReportKind

/**
 * This mirrors the Adl download route exactly except for the ResidentReportKind passed.
 */
internal fun residentProgressNotesDownloadRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            ResidentReportDownloadScreen(nav, entry.argInt("residentId"), ResidentReportKind.ProgressNotes)
        }
