/*
 * Shows one week of the staff roster and lists who works on a chosen day. StaffRosterScreen
 * collects the week data, busy flag, message and today's index from StaffRosterViewModel, and it
 * owns the selected day index. WeekHeader and DayStrip do not change state themselves; they report
 * taps back through lambdas, which call the view model or update the selected day. StaffRosterItem
 * draws one person's entry. The view model's load runs once when the screen first composes, and
 * the week arrows are disabled while the busy flag is set.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.ListCard
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.accentGoldBright
import com.syleza.careagapeseniorhomes.ui.theme.textMuted
import com.syleza.careagapeseniorhomes.ui.theme.topBarSurface

/**
 * Full roster:
 *  - week nav (WeekHeader)
 *  - day strip with pill chips (today highlighted)
 *  - list of staff working on the selected day
 */
@Composable
fun StaffRosterScreen(
    nav: NavHostController,
    vm: StaffRosterViewModel = viewModel()
) {
    // Each collected flow triggers recomposition when it emits, so the list and header follow the
    // view model's current week.
    val week by vm.week.collectAsState()
    val busy by vm.busy.collectAsState()
    val message by vm.message.collectAsState()
    val todayIndex by vm.todayIndex.collectAsState()

    // The selected day is an index into both the day labels and each row's days list. It is kept
    // with remember, so it survives recomposition but not a configuration change.
    var selectedDay by remember { mutableStateOf(0) }

    // The Unit key means load runs only when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { vm.load() }
    // default the strip to today once known
    LaunchedEffect(todayIndex) { selectedDay = if (todayIndex >= 0) todayIndex else 0 }

    AppScaffold("Staff Roster", { nav.popBackStack() }) { modifier ->
        Column(modifier.fillMaxSize()) {
            MessageBanner(message, true)

            // A null week shows a blank label. Each arrow asks for a shift of exactly one week.
            // The selected index is not reset here, so the same weekday position stays selected in
            // the new week.
            WeekHeader(week?.weekLabel.orEmpty(), busy, onPrevious = { vm.shiftWeek(-1) }, onNext = { vm.shiftWeek(1) })
            DayStrip(week?.dayLabels.orEmpty(), selectedDay, todayIndex) { selectedDay = it }

            // getOrNull skips a row whose days list is shorter than the selected index, and
            // orEmpty treats a null entry as no shifts. For example, with selectedDay 2, a row
            // whose days[2] holds one shift string yields its name paired with that list. A row
            // with an empty days[2] is dropped.
            val workingOnDay = week?.items.orEmpty().mapNotNull { row ->
                val shifts = row.days.getOrNull(selectedDay).orEmpty()
                // A missing staff name becomes an empty string, which sorts before every other
                // name.
                if (shifts.isEmpty()) null else row.staffName.orEmpty() to shifts
            }.sortedBy { it.first }

            // An empty day while the busy flag is set shows a loading text instead of claiming
            // that nobody is scheduled.
            if (workingOnDay.isEmpty()) {
                Text(
                    if (busy) "Loading..." else "Nobody is scheduled on this day.",
                    Modifier.fillMaxWidth().padding(start = 24.dp, top = 40.dp, end = 24.dp),
                    color = textMuted,
                    fontSize = CkFontSize.bodyCompact,
                    textAlign = TextAlign.Center
                )
            } else {
                LazyColumn(Modifier.fillMaxSize()) {
                    // Unkeyed: two staff with the same name, or two without one, can work the same day.
                    items(workingOnDay) { (staffName, shifts) ->
                        StaffRosterItem(staffName, shifts)
                    }
                }
            }
        }
    }
}

/**
 * A single bar with the previous arrow, the week label and the next arrow. Both arrows are
 * disabled while busy so that week shifts cannot be stacked during a load.
 */
@Composable
private fun WeekHeader(label: String, busy: Boolean, onPrevious: () -> Unit, onNext: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(topBarSurface)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onPrevious, enabled = !busy) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Previous week", tint = Color.White)
        }
        // weight(1f) gives the label all the width left between the two buttons, which keeps the
        // arrows at the edges.
        Text(
            label.ifBlank { " " },
            color = Color.White,
            fontSize = CkFontSize.bodyCompact,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f)
        )
        IconButton(onClick = onNext, enabled = !busy) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Next week", tint = Color.White)
        }
    }
}

@Composable
private fun DayStrip(labels: List<String>, selectedDay: Int, todayIndex: Int, onSelectDay: (Int) -> Unit) {
    // With no labels the strip takes no space, and the list below still renders for the selected
    // index.
    if (labels.isEmpty()) return
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are built by position, so the index passed to onSelectDay is the same index used
        // to pick each row's day.
        items(labels.size) { index ->
            val selected = selectedDay == index
            val isToday = todayIndex == index
            // clip comes before background so the fill is rounded. clickable comes before padding
            // so the whole pill, padding included, responds to taps. The gold border marks today
            // only when today is not selected.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .defaultMinSize(minWidth = 50.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (selected) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.surfaceVariant
                    )
                    .then(
                        if (isToday && !selected) Modifier.border(
                            1.dp, MaterialTheme.colorScheme.accentGoldBright, RoundedCornerShape(8.dp)
                        ) else Modifier
                    )
                    .clickable { onSelectDay(index) }
                    .padding(horizontal = 8.dp, vertical = 10.dp)
            ) {
                // Today's label stays bold even when it is not selected, in addition to its
                // border.
                Text(
                    labels[index],
                    color = if (selected) MaterialTheme.colorScheme.onPrimary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = CkFontSize.small,
                    fontWeight = if (isToday || selected) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/** One staff member working the selected day, with each of their shifts on its own line. */
@Composable
private fun StaffRosterItem(staffName: String, shifts: List<String>) {
    ListCard {
        Text(staffName, fontWeight = FontWeight.SemiBold, fontSize = CkFontSize.bodyCompact)
        // Shift strings are shown as given, one per line, in the order of the list.
        shifts.forEach { Text(it, color = textMuted, fontSize = CkFontSize.caption) }
    }
}
