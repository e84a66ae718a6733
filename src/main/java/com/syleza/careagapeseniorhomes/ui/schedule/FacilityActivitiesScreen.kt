/*
 * Lists the facility's activities for the day, each with its time and completion status and Done
 * and Not done buttons that call vm.record with the activity id and a status string. The screen
 * collects the model's activities, message and facilityName flows and refreshes once on entry. The
 * list shows loading, error with retry, an empty note, or the cards.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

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
import com.syleza.careagapeseniorhomes.core.PacificTime
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.ListCard
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/** Today's facility activities, each with its completion and buttons to record it. */
@Composable
fun FacilityActivitiesScreen(nav: NavHostController, vm: FacilityActivitiesViewModel = viewModel()) {
    val state by vm.activities.collectAsState()
    val message by vm.message.collectAsState()
    val facilityName by vm.facilityName.collectAsState()

    // Keyed on Unit, so the load runs once per entry into composition and again only through the
    // error box's retry.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold(title = "Activities", onBack = { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize()) {
            // A blank facility name falls back to "Facility", followed by
            // PacificTime.todayLabel(), for example "Facility · " plus that label.
            SectionTitle("${facilityName.ifBlank { "Facility" }} · ${PacificTime.todayLabel()}")
            // Every message is drawn in the error style, whatever its text.
            MessageBanner(message, isError = true)
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { vm.refresh() }
                is UiState.Ready -> if (s.data.isEmpty()) EmptyBox("No activities scheduled today.") else LazyColumn {
                    // Rows are keyed by FacilityDailyActivityId so they keep their identity across
                    // reloads; LazyColumn throws if two items share a key.
                    items(s.data, key = { it.FacilityDailyActivityId }) { a ->
                        ListCard {
                            // A null Description shows as an empty line, not as "null".
                            Text(a.Description ?: "", fontWeight = FontWeight.SemiBold)
                            // StrTime is preferred over Time, and a blank status is dropped: "9:00
                            // AM" with "Done" gives "9:00 AM  •  Done", and when both are missing
                            // the line is empty.
                            Text(
                                listOfNotNull(a.StrTime ?: a.Time, a.CompletionStatus?.ifBlank { null }).joinToString("  •  "),
                                color = textMuted,
                                fontSize = CkFontSize.caption,
                            )
                            Row {
                                // The buttons send the literal strings "Done" and "Not done", so
                                // those exact spellings are what vm.record receives.
                                TextButton(onClick = { vm.record(a.FacilityDailyActivityId, "Done") }) { Text("Done") }
                                TextButton(onClick = { vm.record(a.FacilityDailyActivityId, "Not done") }) { Text("Not done") }
                            }
                        }
                    }
                }
            }
        }
    }
}
