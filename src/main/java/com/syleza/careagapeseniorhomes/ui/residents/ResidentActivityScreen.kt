package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.ActivityLog
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.ListCard
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/**
 * Lists the resident's activity logs for today. The view model is keyed by residentId through its
 * factory, so each resident gets its own loaded list.
 */
@Composable
fun ResidentActivityScreen(
    nav: NavHostController,
    residentId: Int,
    vm: ResidentActivityViewModel = viewModel(factory = ResidentActivityViewModel.factory(residentId))
) {
    val uiState by vm.items.collectAsState()
    val message by vm.message.collectAsState()
    // Keyed on Unit, so refresh runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold(
        title = "Today's activities",
        onBack = { nav.popBackStack() }
    ) { modifier ->
        Column(modifier.fillMaxSize()) {
            MessageBanner(message, true)
            when (val state = uiState) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(state.message, onRetry = { vm.refresh() })
                is UiState.Ready -> {
                    // A Ready state with no rows shows the empty message instead of a blank list.
                    if (state.data.isEmpty()) {
                        EmptyBox("No activities scheduled for today.")
                    } else {
                        LazyColumn {
                            // Keys rows by activityLogId so each row keeps its state when the list
                            // changes; ids must be unique or LazyColumn throws.
                            items(state.data, key = { it.activityLogId }) { log ->
                                ActivityLogCard(log = log, vm = vm)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** One of today's activities: name, time and outcome, with the three outcome buttons. */
@Composable
fun ActivityLogCard(log: ActivityLog, vm: ResidentActivityViewModel) {
    ListCard {
        Text(log.fullActivityName, fontWeight = FontWeight.Bold)
        val time = log.strTime ?: DateFmt.timeSpanDisplay(log.time)
        Text(listOf(time, log.isDoneLabel).filter { it.isNotBlank() }.joinToString("  •  "), color = textMuted, fontSize = CkFontSize.caption)
        Row {
            TextButton(onClick = MarkDoneAction(vm, log)) { Text("Done") }
            TextButton(onClick = MarkRefusedAction(vm, log)) { Text("Refused") }
            TextButton(onClick = MarkNotAvailableAction(vm, log)) { Text("Not available") }
        }
    }
}
