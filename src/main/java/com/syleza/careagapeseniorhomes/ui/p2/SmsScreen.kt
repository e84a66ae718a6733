/*
 * Lets staff pick recipients, type a message and send it, then lists the messages already sent.
 * The chosen recipients and the message text live only in this composable's remembered state.
 * Recipients, history, the sending flag and the banner text come from SmsViewModel. Sending goes
 * through the view model, and its completion callback clears both the text and the selection.
 * History follows the Loading, Error, Ready pattern with a retry.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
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
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormSwitch
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.ListCard
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/** Text staff members: pick recipients, write, send; the sent messages below. */
@Composable
fun SmsScreen(navController: NavHostController, vm: SmsViewModel = viewModel()) {
    val recipients by vm.recipients.collectAsState()
    val history by vm.history.collectAsState()
    val sending by vm.sending.collectAsState()
    val message by vm.message.collectAsState()
    // Holds the selected GenericPersonnelId values as a set, so switching one person on twice
    // still leaves a single entry.
    var picked by remember { mutableStateOf(setOf<Int>()) }
    var text by remember { mutableStateOf("") }
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold("SMS", onBack = { navController.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Only the exact text "Sent." counts as success, so it must match the string
            // SmsViewModel sets; any other text is shown as an error.
            MessageBanner(message, isError = message != "Sent.")
            SectionTitle("Recipients")
            recipients.forEach { r ->
                FormSwitch("${r.Name}  ${r.Phone}", r.GenericPersonnelId in picked) {
                    // Switching on adds the id and switching off removes it; removing an id that
                    // is not in the set leaves the set unchanged.
                    picked = if (it) picked + r.GenericPersonnelId else picked - r.GenericPersonnelId
                }
            }
            FormTextField("Message", text, { text = it }, multiline = true)
            // With no recipient picked or with blank text, a tap on Send does nothing and shows no
            // message.
            SaveBar(saving = sending, onSave = {
                if (picked.isNotEmpty() && text.isNotBlank()) vm.send(picked, text) { text = ""; picked = emptySet() }
            }, label = "Send")
            SectionTitle("Sent")
            when (val s = history) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No messages sent yet.")
                else s.data.forEach { m ->
                    ListCard {
                        Text(m.Message)
                        // Builds the caption from sender, formatted update time and status,
                        // dropping nulls and blanks. With no sender, time T and status S, it reads
                        // "T  •  S".
                        Text(listOfNotNull(m.SentBy, DateFmt.displayDateTime(m.UpdatedDate), m.Status).filter { it.isNotBlank() }.joinToString("  •  "),
                            color = textMuted, fontSize = CkFontSize.caption)
                    }
                }
            }
        }
    }
}
