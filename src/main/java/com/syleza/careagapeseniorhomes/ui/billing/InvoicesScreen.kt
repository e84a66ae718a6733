/*
 * Shows the view model's invoices as a searchable list with loading, error and empty states. The
 * screen collects the model's invoice state, asks it to refresh, filters Ready data in memory by
 * the search text, and opens the invoice edit route with an invoice's id, or with 0 from the add
 * button.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SearchField
import com.syleza.careagapeseniorhomes.ui.components.UiState

@Composable
fun InvoicesScreen(nav: NavHostController, model: InvoicesViewModel = viewModel()) {
    // Each new UiState from the model recomposes the screen and picks the branch below.
    val invoices by model.invoices.collectAsState()
    // The search text is kept with remember only, so it survives recomposition but resets when the
    // screen is rebuilt, such as after a configuration change.
    var query by remember { mutableStateOf("") }

    // With the constant Unit key, refresh runs once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { model.refresh() }

    AppScaffold(
        title = "Invoices",
        onBack = { nav.popBackStack() },
        fab = { BrandFab(onClick = { nav.navigate(Routes.invoiceEdit(0)) }) { Icon(Icons.Default.Add, "Add") } },
    ) { modifier ->
        Column(modifier.fillMaxSize()) {
            SearchField(value = query, onChange = { query = it }, placeholder = "Search invoices")
            when (val s = invoices) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready -> {
                    // Filtering runs locally on each recomposition, so typing never reloads data;
                    // the query "ab" matches the number "INV-AB1" because the match ignores case.
                    val filtered = s.data.filter {
                        // A blank query, spaces included, keeps every invoice.
                        query.isBlank() ||
                            it.displayNumber.contains(query, true) ||
                            (it.facilityResidentName ?: "").contains(query, true)
                    }
                    // The same message covers both an empty list and a query with no matches.
                    if (filtered.isEmpty()) EmptyBox("No invoices found.")
                    else LazyColumn {
                        // Keys must be unique, since LazyColumn throws on duplicate keys; keying
                        // by invoiceId keeps each row's state with its invoice as the filter
                        // changes.
                        items(filtered, key = { it.invoiceId }) { inv ->
                            CardListItem(
                                headline = inv.displayNumber,
                                supporting = "${inv.facilityResidentName ?: ""}  •  ${DateFmt.display(inv.invoiceDate)}  •  ${inv.status ?: ""}",
                                leadingIcon = Icons.Default.ShoppingCart,
                                onClick = { nav.navigate(Routes.invoiceEdit(inv.invoiceId)) },
                                trailingAmount = inv.displayBalance,
                            )
                        }
                    }
                }
            }
        }
    }
}
