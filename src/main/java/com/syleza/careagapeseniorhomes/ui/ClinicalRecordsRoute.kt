package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.ClinicalRecordsScreen

/**
 * Builds the destination for a resident's clinical records. Unlike the lic record route, a missing
 * "kind" argument falls back to "pharmacy" here.
 */
internal fun clinicalRecordsRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            val residentId = entry.argInt("residentId")
            val kind = entry.arguments?.getString("kind") ?: "pharmacy"
            ClinicalRecordsScreen(nav, residentId, kind)
        }
