/*
 * Composes InvoiceDetailEditScreen from a back stack entry, passing the stored controller plus two
 * ids pulled from that entry.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.billing.InvoiceDetailEditScreen

/** Edit one invoice detail line; reads the "invoiceId" and "detailId" arguments. */
internal class InvoiceDetailEditDestination(private val nav: NavHostController) {
    /**
     * The invoice id is passed before the detail id, and the animation scope goes unused.
     */
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) =
        InvoiceDetailEditScreen(
            nav,
            entry.argInt("invoiceId"),
            entry.argInt("detailId"),
        )
}
