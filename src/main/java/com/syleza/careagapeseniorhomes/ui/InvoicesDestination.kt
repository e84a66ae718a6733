package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.billing.InvoicesScreen

/** Invoices list destination. */
internal class InvoicesDestination(private val nav: NavHostController) {
    /** The animation scope arrives as scope and the back stack entry second. */
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        InvoicesScreen(nav)
}
