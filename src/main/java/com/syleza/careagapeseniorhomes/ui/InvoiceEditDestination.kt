/*
 * Composes InvoiceEditScreen for a back stack entry, passing the stored controller and one invoice
 * id read from that entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.billing.InvoiceEditScreen

/** Invoice edit destination; reads the "invoiceId" argument. */
internal class InvoiceEditDestination(private val nav: NavHostController) {
    /**
     * Only the entry supplies data, and the animation scope is ignored.
     */
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        InvoiceEditScreen(
            nav,
            entry.argInt("invoiceId"),
        )
}
