/*
 * Builds the content for a resident's lic record destination, reading "residentId" through argInt
 * and the "kind" string from the entry's arguments, then handing both to LicRecordScreen.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.residents.LicRecordScreen

/**
 * If the entry has no arguments or no "kind" string, the screen opens with "physician".
 */
internal fun licRecordRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { entry ->
            val residentId = entry.argInt("residentId")
            val kind = entry.arguments?.getString("kind") ?: "physician"
            LicRecordScreen(nav, residentId, kind)
        }
