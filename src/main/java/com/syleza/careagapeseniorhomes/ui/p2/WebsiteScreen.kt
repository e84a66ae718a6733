/*
 * Edits the facility's public website settings in a local draft copied from the loaded data, then
 * saves the whole draft through WebsiteViewModel. Each field edit replaces the draft with a copy,
 * and nothing is sent until Save. A new value from the view model resets the draft to the fresh
 * data.
 */
package com.syleza.careagapeseniorhomes.ui.p2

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
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.InfoRow
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState

/** Settings of the facility's public site. */
@Composable
fun WebsiteScreen(navController: NavHostController, vm: WebsiteViewModel = viewModel()) {
    val state by vm.site.collectAsState()
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    // Runs once on entry; the Error box's retry calls the same refresh.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold("Website", onBack = { navController.popBackStack() }) { modifier ->
        when (val s = state) {
            is UiState.Loading -> LoadingBox()
            is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
            is UiState.Ready -> {
                // Keyed on the loaded object, so a new Ready value, such as the reload after a
                // successful save, discards unsaved edits and restarts from the server copy.
                var w by remember(s.data) { mutableStateOf(s.data) }
                Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // Success is recognized only by the exact text "Saved." that WebsiteViewModel
                    // sets; any other message shows as an error.
                    MessageBanner(message, isError = message != "Saved.")
                    FormSwitch("Website enabled", w.IsEnabled) { w = w.copy(IsEnabled = it) }
                    FormTextField("Subdomain", w.Subdomain) { w = w.copy(Subdomain = it) }
                    FormTextField("Tagline", w.Tagline) { w = w.copy(Tagline = it) }
                    FormTextField("Contact phone", w.ContactPhone, { w = w.copy(ContactPhone = it) }, keyboardType = KeyboardType.Phone)
                    FormTextField("Contact email", w.ContactEmail, { w = w.copy(ContactEmail = it) }, keyboardType = KeyboardType.Email)
                    FormSwitch("Show inquiry form", w.ShowInquiryForm) { w = w.copy(ShowInquiryForm = it) }
                    FormTextField("Inquiry notify email", w.InquiryNotifyEmail, { w = w.copy(InquiryNotifyEmail = it) }, keyboardType = KeyboardType.Email)
                    // Shows the published date only when HasPublished is true, and "Not yet"
                    // otherwise.
                    InfoRow("Published", if (w.HasPublished) DateFmt.display(w.PublishedDate) else "Not yet")
                    // Saves the full draft, not just the fields that changed.
                    SaveBar(saving, { vm.save(w) })
                }
            }
        }
    }
}
