/*
 * Edits a single invoice, or creates one when invoiceId is 0, through InvoiceEditViewModel. The
 * screen asks the model to refresh, collects its invoice, line-item, resident, saving and message
 * flows, and draws a form once the invoice state is Ready. Each edit replaces a local copy of the
 * loaded invoice. Save sends that copy to the model with the status trimmed and lower-cased. The
 * PDF, delete and line-item controls appear only for an existing invoice, and line items open
 * their own edit route.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.invoiceStatuses
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface

/**
 * The default model comes from a factory built with invoiceId. A caller can pass a model instead.
 * An invoiceId of 0 sets the "New invoice" title and hides the PDF, delete and line-item parts.
 */
@Composable
fun InvoiceEditScreen(nav: NavHostController, invoiceId: Int,
                      model: InvoiceEditViewModel = viewModel(factory = InvoiceEditViewModel.factory(invoiceId))) {
    // Keyed on Unit, so refresh runs when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    // Each collected flow recomposes the screen whenever the model emits a new value.
    val state by model.invoice.collectAsState()
    val lines by model.details.collectAsState()
    val residents by model.residents.collectAsState()
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()

    AppScaffold(
        if (invoiceId == 0) "New invoice" else "Invoice",
        { nav.popBackStack() },
        {
            if (invoiceId != 0) {
                // The route carries a title and an API path that embeds the invoice id, so it is
                // offered only for a saved invoice.
                TextButton(onClick = { nav.navigate(Routes.pdfResolve("Invoice", "api/Invoice/GetDownloadInvoice/$invoiceId")) }) { Text("PDF") }
            }
        },
    ) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { model.refresh() }
            is UiState.Ready -> {
                // Keyed on s.data, so a new invoice from the model replaces the local copy and
                // drops unsaved edits. Edits never mutate inv. Each one assigns a copy, which
                // triggers recomposition.
                var inv by remember(s.data) { mutableStateOf(s.data) }
                // Seeded from the loaded resident name. Unlike inv, it has no key, so a new s.data
                // does not reset it while this branch stays on screen.
                var resName by remember { mutableStateOf(inv.facilityResidentName ?: "") }
                Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Any message other than the save confirmation is shown as an error
                    MessageBanner(message, isError = message != "Saved.")

                    // Each resident is an (id, name) pair, and only names are listed. A pick is
                    // mapped back to the first pair with that name, so duplicate names resolve to
                    // the first id. A name with no match stores id 0.
                    FormDropdown("Resident", residents.map { it.second }, resName) { sel ->
                        resName = sel
                        inv = inv.copy(facilityResidentId = residents.firstOrNull { it.second == sel }?.first ?: 0)
                    }
                    FormTextField("Invoice number", inv.invoiceNumber ?: "") { inv = inv.copy(invoiceNumber = it) }
                    // This value is display only, and inv.status changes only when a status is
                    // picked. For example, " Paid " shows as "paid" if that is in invoiceStatuses,
                    // while null or an unknown value shows as "draft".
                    val status = inv.status?.trim()?.lowercase()?.takeIf { it in invoiceStatuses } ?: "draft"
                    FormDropdown("Status", invoiceStatuses, status) { inv = inv.copy(status = it) }
                    FormDateField("Invoice date", inv.invoiceDate ?: "") { inv = inv.copy(invoiceDate = it) }
                    FormDateField("Due date", inv.dueDate ?: "") { inv = inv.copy(dueDate = it) }
                    FormTextField("Terms", inv.terms ?: "") { inv = inv.copy(terms = it) }
                    // Read-only, so this always shows inv.balanceDue. The value has two decimals and
                    // no grouping, e.g. 1234.5 shows as "1234.50".
                    FormTextField("Balance due", (inv.balanceDue?.let { "%.2f".format(it) } ?: "0.00"), {}, keyboard = KeyboardType.Decimal, readOnly = true)
                    FormTextField("Footer note", inv.footerNote ?: "", { inv = inv.copy(footerNote = it) }, multiline = true)
                    FormTextField("Reminder note", inv.reminderNote ?: "", { inv = inv.copy(reminderNote = it) }, multiline = true)
                    SectionTitle("Bill to")
                    FormTextField("Street address", inv.BillStreetAddress ?: "") { inv = inv.copy(BillStreetAddress = it) }
                    FormTextField("City", inv.BillCity ?: "") { inv = inv.copy(BillCity = it) }
                    FormTextField("Zip", inv.BillZip ?: "") { inv = inv.copy(BillZip = it) }
                    FormTextField("Country", inv.BillCountry ?: "") { inv = inv.copy(BillCountry = it) }
                    FormTextField("Email", inv.BillEmailAddress ?: "", { inv = inv.copy(BillEmailAddress = it) }, keyboardType = KeyboardType.Email)
                    SaveBar(saving, {
                        // Status is stored trimmed and lower-case
                        val dbStatus = inv.status?.trim()?.lowercase() ?: "draft"
                        // A null status is saved as "draft", and " Sent " is saved as "sent". The
                        // screen pops back only if the model invokes the callback.
                        model.save(inv.copy(status = dbStatus)) { nav.popBackStack() }
                    })

                    if (invoiceId != 0) {
                        // Leaving the screen depends on deleteInvoice calling the callback.
                        TextButton(onClick = { model.deleteInvoice { nav.popBackStack() } }) {
                            Text("Delete invoice", color = MaterialTheme.colorScheme.error)
                        }
                    }

                    // Line items need a saved invoice id, both for the detail list and for the
                    // detail edit route.
                    if (invoiceId != 0) {
                        SectionTitle("Line items")
                        // An empty list shows only the add button below. The add route passes 0 as
                        // the line id, while Edit passes the line's own InvoiceDetailId.
                        lines.forEach { line ->
                            Card(
                                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                                shape = RoundedCornerShape(10.dp),
                                colors = CardDefaults.cardColors(containerColor = cardSurface),
                            ) {
                                Row(
                                    Modifier.padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(Modifier.weight(1f)) {
                                        // The title falls back from Description to
                                        // InvoiceActivityName, then to an empty string.
                                        Text(line.Description ?: line.InvoiceActivityName ?: "",
                                            fontSize = CkFontSize.caption, fontWeight = FontWeight.Medium)
                                        // In "$${line.Rate}" the first $ is a literal character
                                        // and the rate prints unformatted. For example, Quantity 2
                                        // and Rate 150.0 print as "2 x $150.0".
                                        Text(
                                            "${DateFmt.display(line.DateFrom)} - ${DateFmt.display(line.DateTo)}" +
                                                "  •  ${line.Quantity} x $${line.Rate}",
                                            fontSize = CkFontSize.caption,
                                        )
                                    }
                                    // Uses grouping and two decimals in the device's default
                                    // locale, so 1234.5 shows as "$1,234.50" in an English locale.
                                    // The balance-due field above has no grouping.
                                    Text("$" + "%,.2f".format(line.Amount), fontWeight = FontWeight.Bold)
                                    // Edit this line
                                    TextButton(onClick = { nav.navigate(Routes.invoiceDetailEdit(invoiceId, line.InvoiceDetailId)) }) {
                                        Text("Edit")
                                    }
                                }
                            }
                        }
                        // Add a line
                        TextButton(onClick = { nav.navigate(Routes.invoiceDetailEdit(invoiceId, 0)) }) { Text("+ Add line item") }
                    }
                }
            }
        }
    }
}
