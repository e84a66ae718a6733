/*
 * Shows one resident's invoices as a list, where tapping a row opens that invoice's editor. The
 * composable collects the view model's invoices state, asks for a refresh once on entry, and picks
 * a loading, error, empty or list view from that state. The error view's retry calls the same
 * refresh.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.UiState

/**
 * The default view model comes from a factory given residentId, but a caller may pass its own
 * model instead.
 */
@Composable
fun ResidentInvoicesScreen(
    nav: NavHostController,
    residentId: Int,
    model: ResidentInvoicesViewModel = viewModel(factory = ResidentInvoicesViewModel.factory(residentId)),
) {
    val state by model.invoices.collectAsState()
    // Keyed on Unit, this runs once when the screen enters composition, so recompositions don't
    // trigger repeated fetches.
    LaunchedEffect(Unit) { model.refresh() }

    AppScaffold("Resident invoices", onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize()) {
            // Binding state to s lets smart casts reach s.message and s.data, which a delegated
            // property would not allow.
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) {
                    EmptyBox("No invoices for this resident.")
                } else LazyColumn {
                    // Keying rows by invoiceId ties each row's state to its invoice as the list
                    // changes. A null status leaves an empty string after the bullet.
                    items(s.data, key = { it.invoiceId }) { inv ->
                        CardListItem(
                            title = inv.displayNumber,
                            subtitle = "${DateFmt.display(inv.invoiceDate)}  •  ${inv.status ?: ""}",
                            leadingIcon = Icons.Default.ShoppingCart,
                            trailing = inv.displayBalance,
                            onClick = { nav.navigate(Routes.invoiceEdit(inv.invoiceId)) },
                        )
                    }
                }
            }
        }
    }
}
