/*
 * Shows a month calendar grid of facility events, with coloured dots for each entry type, and an
 * agenda of the entries on the selected day. CalendarScreen keeps the viewed year, the zero-based
 * month, the selected day and the floating button's expansion as remembered state. Each change of
 * year or month clamps the selected day and asks CalendarViewModel to load that month. The grid
 * dots and the agenda both read the collected UiState and place each entry through dayOf, keeping
 * only entries whose resolved date falls in the viewed month and year. The floating button expands
 * into two shortcut buttons, and a scrim behind them collapses the menu when tapped.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddAlert
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Event
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.FacilityEvent
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.accentBlue
import com.syleza.careagapeseniorhomes.ui.theme.brandPrimary
import com.syleza.careagapeseniorhomes.ui.theme.brandWarning
import com.syleza.careagapeseniorhomes.ui.theme.dangerRed
import com.syleza.careagapeseniorhomes.ui.theme.successGreen
import com.syleza.careagapeseniorhomes.ui.theme.textSecondary
import com.syleza.careagapeseniorhomes.ui.theme.topBarSurface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shared by calendarTypeColor and the legend, so appointment dots and the "Appt" legend swatch
 * always match.
 */
private val ApptPurple = Color(0xFF7B5EA7)

/**
 * Matches the type case-insensitively by lowercasing with Locale.US, so "Holiday" and "HOLIDAY"
 * both give accentBlue. A null type or any type not listed falls through to brandPrimary. The keys
 * follow the same order as the legend row.
 */
@Composable
private fun calendarTypeColor(type: String?): Color = when (type?.lowercase(Locale.US)) {
    "appointment" -> ApptPurple
    "event" -> successGreen
    "holiday" -> accentBlue
    "bday" -> dangerRed
    "leave" -> brandWarning
    else -> brandPrimary
}

/**
 * The start value wins and eventDate is used only when start is null. When DateFmt.parse yields
 * null the result is null, and both the grid and the agenda then drop the entry. The Calendar uses
 * the device's default time zone, so the day an entry lands on follows that zone.
 */
private fun dayOf(e: FacilityEvent): Calendar? {
    val raw = e.start ?: e.eventDate
    val d = DateFmt.parse(raw) ?: return null
    return Calendar.getInstance().apply { time = d }
}

@Composable
fun CalendarScreen(nav: NavHostController, model: CalendarViewModel = viewModel()) {
    // Remembered once, so it only seeds the initial month and day and does not move on
    // recomposition.
    val today = remember { Calendar.getInstance() }
    var viewYear by remember { mutableStateOf(today.get(Calendar.YEAR)) }
    var viewMonth by remember { mutableStateOf(today.get(Calendar.MONTH)) }
    // The selected day is kept as a bare number when the month changes, clamped to the new
    // month's last day (the 31st becomes the 30th in a 30-day month).
    var selectedDay by remember { mutableStateOf(today.get(Calendar.DAY_OF_MONTH)) }
    var fabExpanded by remember { mutableStateOf(false) }
    // The loaded month's events arrive as UiState and drive both the dots and the agenda below.
    val state by model.events.collectAsState()

    // Keyed on year and month, so this runs on first composition and again after each month step,
    // and a pending run is cancelled when the keys change. For example, with the 31st selected,
    // moving to April gives getActualMaximum 30, so the selection becomes the 30th. loadMonth
    // receives the zero-based month.
    LaunchedEffect(viewYear, viewMonth) {
        selectedDay = minOf(selectedDay, Calendar.getInstance().apply { set(viewYear, viewMonth, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH))
        model.loadMonth(viewYear, viewMonth)
    }

    AppScaffold(
        title = "Calendar",
        onBack = { nav.popBackStack() },
        floatingActionButton = {
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The shortcut buttons exist only while expanded; fading and scaling animate their
                // appearance and removal.
                AnimatedVisibility(visible = fabExpanded, enter = fadeIn() + scaleIn(), exit = fadeOut() + scaleOut()) {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        CalendarFabItem("Appointment", Icons.Filled.Event, accentBlue) {
                            // Each shortcut collapses the menu before navigating.
                            fabExpanded = false; nav.navigate(Routes.Appointments)
                        }
                        CalendarFabItem("Event", Icons.Filled.AddAlert, successGreen) {
                            fabExpanded = false; nav.navigate(Routes.Events)
                        }
                    }
                }
                // Toggles the menu, and the icon switches between Add and Close to match.
                BrandFab(onClick = { fabExpanded = !fabExpanded }) {
                    Icon(if (fabExpanded) Icons.Filled.Close else Icons.Filled.Add, contentDescription = null)
                }
            }
        },
    ) { p ->
        Box(p.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Month navigation
                Row(
                    Modifier.fillMaxWidth().padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Calendar months are zero-based, so stepping back from January (0) wraps to
                    // December (11) of the previous year.
                    TextButton(onClick = {
                        if (viewMonth == 0) { viewMonth = 11; viewYear -= 1 } else viewMonth -= 1
                    }) { Text("‹", fontWeight = FontWeight.Bold) }
                    val cal = Calendar.getInstance().apply { set(viewYear, viewMonth, 1) }
                    // The label is always formatted in US English as the full month name and
                    // four-digit year, whatever the device locale.
                    val monthLabel = SimpleDateFormat("MMMM yyyy", Locale.US).format(cal.time)
                    Text(monthLabel, fontWeight = FontWeight.Bold, fontSize = CkFontSize.label)
                    // Stepping forward from December (11) wraps to January (0) of the next year.
                    TextButton(onClick = {
                        if (viewMonth == 11) { viewMonth = 0; viewYear += 1 } else viewMonth += 1
                    }) { Text("›", fontWeight = FontWeight.Bold) }
                }

                // Legend
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Legend order and colours mirror the calendarTypeColor cases, with "Appt"
                    // standing for the appointment type.
                    listOf("Appt" to ApptPurple, "Event" to successGreen, "Holiday" to accentBlue, "Bday" to dangerRed, "Leave" to brandWarning).forEach { (n, c) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(8.dp).background(c, CircleShape))
                            Spacer(Modifier.width(4.dp))
                            Text(n, color = textSecondary, fontSize = CkFontSize.caption)
                        }
                    }
                }

                // Build calendar grid
                val cal = Calendar.getInstance().apply { set(viewYear, viewMonth, 1) }
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Adding 5 and taking the result mod
                // 7 makes the week start on Monday: Monday 2 gives 0, Sunday 1 gives 6. The result
                // is the number of blank cells before the 1st.
                val firstDow = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7  // 0=Mon
                val maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                // Zeros pad the leading cells. A month starting on a Wednesday gives [0, 0, 1, 2,
                // …, maxDay].
                val calendarCells: List<Int> = List(firstDow) { 0 } + (1..maxDay).toList()

                // While loading or after an error there are no events, so the map is empty and no
                // dots are drawn.
                val monthEvents = (state as? UiState.Ready)?.data.orEmpty()
                // Maps each day of the month to the distinct entry types on it, with a null type
                // counted as "Event". The set removes exact duplicates, but "Event" and "event"
                // stay as separate members, and each gets its own dot.
                val eventsByDay: Map<Int, Set<String>> = monthEvents
                    .mapNotNull { e ->
                        val d = dayOf(e) ?: return@mapNotNull null
                        if (d.get(Calendar.MONTH) == viewMonth && d.get(Calendar.YEAR) == viewYear)
                            d.get(Calendar.DAY_OF_MONTH) to (e.type ?: "Event") else null
                    }
                    .groupBy({ it.first }, { it.second })
                    .mapValues { it.value.toSet() }

                // Weekday header, 7 columns (Mon-Sun)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // The header starts on Monday to match the offset computed for firstDow.
                    listOf("M","T","W","T","F","S","S").forEach { d ->
                        Text(d, modifier = Modifier.weight(1f), color = textSecondary,
                            fontSize = CkFontSize.caption, textAlign = TextAlign.Center)
                    }
                }
                // Seven fixed columns, so cell i lands in column i mod 7. The grid's height is
                // fixed, which leaves room for the agenda below.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(7),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp).height(280.dp),
                ) {
                    // A padding cell (0) never matches a key in eventsByDay or the selected day,
                    // because both only hold days of 1 or more.
                    items(calendarCells) { dayNum ->
                        val hasEvents = eventsByDay[dayNum]
                        val isSelected = dayNum == selectedDay
                        if (dayNum != 0) {
                            Box(
                                modifier = Modifier.aspectRatio(1f).padding(2.dp)
                                    .clickable { selectedDay = dayNum }
                                    .background(
                                        when {
                                            // The selected day gets a translucent brandPrimary
                                            // circle behind it, and its number is also drawn in
                                            // brandPrimary.
                                            isSelected -> brandPrimary.copy(alpha = 0.3f)
                                            else -> Color.Transparent
                                        },
                                        CircleShape,
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(dayNum.toString(), fontSize = CkFontSize.caption,
                                        color = if (isSelected) brandPrimary else Color.Black)
                                    if (hasEvents != null) {
                                        Row(verticalAlignment = Alignment.CenterVertically,
                                            modifier = Modifier.padding(horizontal = 2.dp)) {
                                            // At most four dots are drawn. toSet keeps first-seen
                                            // order, so the four are the first four types in the
                                            // loaded list's order.
                                            hasEvents.take(4).forEachIndexed { i, typ ->
                                                if (i > 0) Spacer(Modifier.width(1.dp))
                                                Box(Modifier.size(4.dp).background(calendarTypeColor(typ), CircleShape))
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Empty leading cell with same aspect ratio
                            Box(modifier = Modifier.aspectRatio(1f), contentAlignment = Alignment.Center) { }
                        }
                    }
                }

                // Agenda section
                SectionTitle("On $selectedDay/${viewMonth+1}/$viewYear")
                // The agenda follows the same UiState. The error box's retry reloads the month
                // currently in view.
                when (val s = state) {
                    is UiState.Loading -> LoadingBox()
                    is UiState.Error -> ErrorBox(s.message) { model.loadMonth(viewYear, viewMonth) }
                    is UiState.Ready -> {
                        // Uses the same day, month and year test as the grid, then sorts by the
                        // resolved instant so entries run in time order. Entries that dayOf cannot
                        // parse are already filtered out.
                        val dayEvents = s.data.filter { e ->
                            val c = dayOf(e) ?: return@filter false
                            c.get(Calendar.DAY_OF_MONTH) == selectedDay && c.get(Calendar.MONTH) == viewMonth && c.get(Calendar.YEAR) == viewYear
                        }.sortedBy { dayOf(it)?.timeInMillis }
                        if (dayEvents.isEmpty()) {
                            EmptyBox("No appointments or events on this day.")
                        } else LazyColumn {
                            items(dayEvents) { e ->
                                // The title leads; the time (or "All day") and the type follow. A
                                // tap opens the list for the entry's type.
                                val time = if (e.isAllDay) "All day" else dayOf(e)?.let { SimpleDateFormat("h:mm a", Locale.US).format(it.time) }
                                // listOfNotNull drops a missing type, so an entry without a type
                                // shows only its time. A blank title falls back to the type, or to
                                // "Event" when there is none.
                                CardListItem(
                                    title = e.title.ifBlank { e.type ?: "Event" },
                                    subtitle = listOfNotNull(time, e.type).joinToString("  •  "),
                                    onClick = NavigateToEntryType(e.type ?: "", nav),
                                )
                            }
                        }
                    }
                }
            }

            // Scrim for FAB
            if (fabExpanded) {
                // Drawn after the Column inside the same Box, so it sits on top and takes every
                // tap outside the floating buttons, collapsing the menu.
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.28f)).clickable { fabExpanded = false })
            }
        }
    }
}

/**
 * Shows a rounded label chip to the left of a small floating button in the given colour. The label
 * also serves as the icon's content description for accessibility.
 */
@Composable
private fun CalendarFabItem(label: String, icon: ImageVector, color: Color, onClick: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            label,
            modifier = Modifier.background(topBarSurface, RoundedCornerShape(8.dp)).padding(horizontal = 10.dp, vertical = 6.dp),
            color = Color.White,
            fontSize = CkFontSize.caption,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.width(8.dp))
        SmallFloatingActionButton(onClick = onClick, containerColor = color, contentColor = Color.White) {
            Icon(icon, label)
        }
    }
}
