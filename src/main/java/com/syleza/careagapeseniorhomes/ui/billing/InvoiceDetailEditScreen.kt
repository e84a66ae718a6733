/*
 * Edits one invoice line item as local Compose state seeded from the view model's stored line,
 * then hands the whole line back to the view model on save. The view model supplies the activity
 * list, the saving flag, the banner message and the existing line as flows. The screen asks it to
 * refresh once and copies the existing line into local fields the first time it arrives. Every
 * quantity or rate edit keeps Amount equal to Quantity times Rate.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.InvoiceDetail
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar

// Add / edit form for a single invoice line item.
@Composable
fun InvoiceDetailEditScreen(
    nav: NavHostController,
    invoiceId: Int,
    detailId: Int,
    vm: InvoiceDetailEditViewModel = viewModel(factory = InvoiceDetailEditViewModel.factory(invoiceId, detailId)),
) {
    val activities by vm.activities.collectAsState()
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    val existing by vm.existing.collectAsState()

    // Holds the line being edited; each field change replaces it with a modified copy.
    var detail by remember { mutableStateOf(InvoiceDetail()) }
    var activityName by remember { mutableStateOf("") }
    // The rate is kept as typed; only its parsed value goes into the line.
    var rateText by remember { mutableStateOf("") }
    // Guards the copy-in, so later emissions of existing do not overwrite edits the user has
    // already made.
    var loaded by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { vm.refresh() }
    // Take over the stored line only once; the amount is recomputed from quantity and rate.
    LaunchedEffect(existing) {
        if (!loaded) {
            existing?.let {
                detail = it.copy(Amount = it.Quantity * it.Rate)
                activityName = it.InvoiceActivityName.orEmpty()
                // A zero rate shows as an empty field rather than "0.0"; Quantity does the same
                // below.
                rateText = if (it.Rate != 0.0) it.Rate.toString() else ""
                loaded = true
            }
        }
    }

    // A detailId of 0 is treated as a new line.
    val title = if (detailId == 0) "Add line item" else "Edit line item"

    AppScaffold(title = title, onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Any message other than the exact text "Saved." is shown as an error.
            MessageBanner(message, isError = message != "Saved.")

            FormDropdown("Activity", activities.mapNotNull { it.InvoiceActivityName }, activityName) { picked ->
                activityName = picked
                // A name with no matching activity sets the id to 0.
                detail = detail.copy(InvoiceActivityId = activities.firstOrNull { it.InvoiceActivityName == picked }?.InvoiceActivityId ?: 0)
            }
            FormTextField("Description", detail.Description.orEmpty(), { detail = detail.copy(Description = it) })
            FormDateField("Date from", detail.DateFrom.orEmpty(), { detail = detail.copy(DateFrom = it) })
            FormDateField("Date to", detail.DateTo.orEmpty(), { detail = detail.copy(DateTo = it) })
            // Non-numeric input becomes 0, which then displays as empty; quantity 3 with rate 12.5
            // gives Amount 37.5.
            FormTextField("Quantity", if (detail.Quantity != 0) detail.Quantity.toString() else "",
                { detail = detail.copy(Quantity = it.toIntOrNull() ?: 0, Amount = (it.toIntOrNull() ?: 0) * detail.Rate) },
                keyboardType = KeyboardType.Number)
            // rateText keeps partial input such as "12." visible while Rate already holds 12.0.
            FormTextField("Rate", rateText,
                { rateText = it; detail = detail.copy(Rate = it.toDoubleOrNull() ?: 0.0, Amount = detail.Quantity * (it.toDoubleOrNull() ?: 0.0)) },
                keyboardType = KeyboardType.Decimal)
            // Read-only, shown to two decimals, so 37.5 appears as "37.50".
            FormTextField("Amount", "%.2f".format(detail.Amount), {}, enabled = false, keyboardType = KeyboardType.Decimal)

            // Amount is recomputed once more at save, and the screen pops back only from the
            // callback passed to save.
            SaveBar(saving = saving, onSave = { vm.save(detail.copy(Amount = detail.Quantity * detail.Rate)) { nav.popBackStack() } })
        }
    }
}
