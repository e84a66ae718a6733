/*
 * Shows a form for moving one resident to another facility. The facility list, saving flag and
 * message come from the view model as observed state, while the chosen facility name, date and
 * reason live only in local remembered state. On save, the chosen name is turned into a facility
 * id and passed to transfer, with a back-navigation callback.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState

@Composable
fun ResidentTransferScreen(
    nav: NavHostController,
    residentId: Int,
    vm: ResidentTransferViewModel = viewModel(factory = ResidentTransferViewModel.factory(residentId))
) {
    val facilities by vm.facilities.collectAsState()
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    // Holds the shown facility name, not its id; the id is only looked up when saving.
    var facilityName by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }
    // The Unit key runs the refresh once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }
    AppScaffold("Transfer facility", { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // The banner is styled as an error for every message except this exact success text.
            MessageBanner(message, message != "Resident transferred.")
            when (val state = facilities) {
                // While loading, no dropdown is shown and facilityName stays empty.
                UiState.Loading -> Unit
                is UiState.Error -> MessageBanner(state.message, true)
                is UiState.Ready -> FormDropdown(
                    "Destination facility",
                    state.data.mapNotNull { it.facilityName },
                    facilityName
                ) { facilityName = it }
            }
            FormDateField("Transfer date", date) { date = it }
            FormTextField("Reason", reason, { reason = it }, required = true)
            // If the list is loading or failed, the safe cast yields null, so the destination is 0
            // as well; with duplicate names, the first entry's id wins.
            SaveBar(saving, {
                // Resolve the chosen facility name to its id; 0 when nothing matches
                val destination = (facilities as? UiState.Ready)?.data
                    ?.firstOrNull { it.facilityName == facilityName }?.facilityId ?: 0
                // The pop-back callback is handed to transfer, so the view model decides when the
                // screen closes.
                vm.transfer(destination, date, reason) { nav.popBackStack() }
            }, "Transfer resident")
        }
    }
}
