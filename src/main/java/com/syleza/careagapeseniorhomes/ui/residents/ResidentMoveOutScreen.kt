/*
 * Shows a form that records a resident's move-out and then confirms it. The date and reason live
 * in local Compose state until Move out is pressed, which hands them to the view model. The view
 * model's saving, message and done values drive the screen: done switches the form to a
 * confirmation whose button leaves the resident's screens.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.ResidentNavPayload
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/** Records a resident leaving; once done, offers a way back to the residents list. */
@Composable
fun ResidentMoveOutScreen(
    nav: NavHostController,
    residentId: Int,
    vm: ResidentMoveOutViewModel = viewModel(factory = ResidentMoveOutViewModel.factory(residentId)),
) {
    // Called without an initial value, collectAsState only accepts StateFlows, so each flow's
    // current value is shown at once and recomposes on change.
    val saving by vm.saving.collectAsState()
    val message by vm.message.collectAsState()
    val done by vm.done.collectAsState()

    // Plain remember keeps edits across recompositions but not across configuration changes.
    var date by remember { mutableStateOf(DateFmt.todayIso()) }
    var reason by remember { mutableStateOf("") }
    // With no keys this is read once; a missing payload or null displayName gives "The resident".
    val name = remember { ResidentNavPayload.peek(residentId)?.displayName ?: "The resident" }

    AppScaffold(title = "Move out", onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Before completion a message is treated as an error; after done it is shown as a
            // normal notice.
            MessageBanner(message = message, isError = !done)
            if (done) {
                Text(
                    text = "$name is now listed under Inactive residents.",
                    color = textMuted, fontSize = CkFontSize.caption,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
                // The bar is reused as a navigation button here, so saving is fixed at false.
                SaveBar(saving = false, onSave = {
                    // Drop the resident detail screen too; fall back to a single pop if it isn't on the stack.
                    if (!nav.popBackStack("resident/{residentId}", inclusive = true)) {
                        nav.popBackStack()
                    }
                }, label = "Back to residents")
            } else {
                Text(
                    text = "$name becomes inactive and the bed is freed for a new admission. "
                        + "Their records stay under Inactive residents.",
                    color = textMuted, fontSize = CkFontSize.caption,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
                // Edits only change local state; nothing reaches the view model until Move out is
                // pressed.
                FormDateField("Move-out date", date) { date = it }
                FormTextField("Reason for leaving (optional)", reason, { reason = it }, singleLine = true)
                // The current date and reason are passed as they are, so an untouched reason
                // arrives as an empty string.
                SaveBar(saving = saving, onSave = { vm.moveOut(date, reason) }, label = "Move out")
            }
        }
    }
}
