/*
 * Renders the caregiver time clock and routes its user actions to TimeClockViewModel, whose state
 * flows it collects to drive the page. Before the normal layout, it checks for a pending browser
 * capture, then for a pending liveness challenge, and shows only that flow until its callback
 * clears the pending value and passes the result back to the view model. A clock button tap goes
 * through vm.clock with the lifecycle owner and context, which can start one of those flows. The
 * list is one LazyColumn built from a header, a period switcher, totals and one card per entry.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.data.model.TimeClockEntryRow
import com.syleza.careagapeseniorhomes.data.model.TimeClockHistory
import com.syleza.careagapeseniorhomes.data.model.TimeClockStatus
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.security.FaceCaptureWebScreen
import com.syleza.careagapeseniorhomes.ui.security.LivenessScreen
import com.syleza.careagapeseniorhomes.ui.theme.CkFontSize
import com.syleza.careagapeseniorhomes.ui.theme.cardBorder
import com.syleza.careagapeseniorhomes.ui.theme.cardSurface
import com.syleza.careagapeseniorhomes.ui.theme.brandWarning
import com.syleza.careagapeseniorhomes.ui.theme.dangerRed
import com.syleza.careagapeseniorhomes.ui.theme.successGreen
import com.syleza.careagapeseniorhomes.ui.theme.textMuted
import com.syleza.careagapeseniorhomes.ui.theme.textPrimary
import com.syleza.careagapeseniorhomes.ui.theme.tintGray
import com.syleza.careagapeseniorhomes.ui.theme.topBarSurface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time Clock screen. One page, top to bottom:
 *
 *  1. Clock header: the facility name, the current time and the clock in/out button.
 *  2. Period switcher: swaps the list below.
 *  3. Totals for that period, followed by its punches.
 *
 * Status, history and the period live in [TimeClockViewModel]. While a browser-camera capture
 * or a liveness challenge is pending, it takes over the whole screen. Caregivers who still
 * need to enrol their face are sent to the enrolment screen.
 */
@Composable
fun TimeClockScreen(
    nav: NavHostController,
    vm: TimeClockViewModel = viewModel()
) {
    // These are read before the early returns below, so the capture and challenge checks can run
    // before any of the page's other state is collected.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val needsEnrolment by vm.needsEnrolment.collectAsState()
    val pendingChallengeClockIn by vm.pendingChallengeClockIn.collectAsState()
    val pendingWebCapture by vm.pendingWebCapture.collectAsState()

    // The pending capture is unpacked into its first two components: the browser session id and
    // whether the punch is a clock-in. It is checked before the challenge, so it wins if both are
    // set.
    pendingWebCapture?.let { (sessionId, clockIn) ->
        FaceCaptureWebScreen(sessionId) { result ->
            vm.pendingWebCapture.value = null
            vm.clockWithWebCapture(clockIn, result)
        }
        // Returning early takes everything below out of composition. When the capture ends, the
        // LaunchedEffect calls below enter composition again, so vm.refresh runs again.
        return
    }
    pendingChallengeClockIn?.let { clockIn ->
        LivenessScreen { token, checked ->
            vm.pendingChallengeClockIn.value = null
            vm.clockWithChallenge(clockIn, token, checked)
        }
        return
    }

    // Not enrolled yet: hand off to the enrolment screen once.
    LaunchedEffect(needsEnrolment) {
        if (needsEnrolment) {
            // The flag is reset before navigating, so coming back from enrolment does not trigger
            // a second navigation. A later true value navigates again.
            vm.needsEnrolment.value = false
            nav.navigate("faceEnrol")
        }
    }

    val status by vm.status.collectAsState()
    val history by vm.history.collectAsState()
    val period by vm.period.collectAsState()
    val busy by vm.busy.collectAsState()
    val message by vm.message.collectAsState()
    val facilityName by vm.facilityName.collectAsState()

    // The key is Unit, so this runs once each time this part enters composition. That happens on
    // first display and again after each capture or challenge screen is dismissed.
    LaunchedEffect(Unit) { vm.refresh() }

    AppScaffold(title = "Time Clock", onBack = { nav.popBackStack() }) { modifier ->
        LazyColumn(
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 24.dp)
        ) {
            item {
                ClockHeader(
                    status = status,
                    facilityName = facilityName,
                    busy = busy,
                    onToggle = { clockIn -> vm.clock(clockIn, lifecycleOwner, context) }
                )
                // A null or blank message adds nothing, so the header item holds only the clock
                // header.
                message?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = textMuted,
                        fontSize = CkFontSize.caption,
                        textAlign = TextAlign.Center
                    )
                }
            }
            item {
                PeriodSwitcher(period = period) { vm.setPeriod(it) }
            }
            item { TotalsRow(history = history, busy = busy) }

            val entries = history?.entries ?: emptyList()
            // The empty notice is held back while busy, so a loading period does not briefly claim
            // to have no punches.
            if (entries.isEmpty() && !busy) {
                item {
                    Text(
                        "No punches in this period",
                        modifier = Modifier.padding(16.dp),
                        color = textMuted,
                        fontSize = CkFontSize.bodyCompact
                    )
                }
            }
            // Entries are keyed by timeClockEntryId. LazyColumn throws if two entries share an id,
            // so the ids must be unique within a period's list.
            items(entries, key = { it.timeClockEntryId }) { entry ->
                EntryCard(entry)
            }
        }
    }
}

/**
 * Builds the dark header from the facility name, the time label and status. A null status shows a
 * spinner while busy and an error otherwise. With a status, it shows the clocked-in state, the
 * shift start and the round toggle button.
 */
@Composable
private fun ClockHeader(
    status: TimeClockStatus?,
    facilityName: String,
    busy: Boolean,
    onToggle: (Boolean) -> Unit
) {
    // Read on each recomposition of the header. Nothing here schedules a redraw, so the shown
    // minute only changes when the header recomposes for some other reason.
    val now = currentTimeLabel()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(topBarSurface)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = facilityName.uppercase(),
            color = Color.White,
            fontSize = CkFontSize.bodyCompact,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(text = now, color = Color(0xFFB7C2D8), fontSize = CkFontSize.caption)
        Spacer(Modifier.height(18.dp))

        if (status == null) {
            // No status yet: a spinner while loading, otherwise an error.
            if (busy) {
                CircularProgressIndicator(Modifier.size(32.dp), color = Color.White)
            } else {
                Text("Could not load status", color = Color.White, fontWeight = FontWeight.Medium)
                Text(
                    "Check your connection and pull to reopen this page.",
                    color = Color(0xFFB7C2D8), fontSize = CkFontSize.caption, textAlign = TextAlign.Center
                )
            }
        } else {
            Text(
                text = if (status.isClockedIn) "On the clock" else "Not clocked in",
                color = if (status.isClockedIn) successGreen else Color.White,
                fontSize = CkFontSize.titleLarge,
                fontWeight = FontWeight.Bold
            )
            if (status.isClockedIn) {
                // With no clock-in label the line reads just "Since ".
                Text(
                    "Since " + (status.clockInLabel ?: ""),
                    color = Color(0xFFB7C2D8),
                    fontSize = CkFontSize.caption
                )
                // Show the shift's facility when it differs from the current one.
                val clockedInAt = status.facilityName
                    ?.takeIf { it.isNotBlank() && !it.equals(facilityName, ignoreCase = true) }
                // The comparison ignores case. With a header of "West Wing", a shift facility of
                // "west wing" shows nothing, while "East Wing" shows "at East Wing". A blank or
                // null shift facility also shows nothing.
                if (clockedInAt != null) {
                    Text("at $clockedInAt", color = brandWarning, fontSize = CkFontSize.caption)
                }
            }

            Spacer(Modifier.height(18.dp))
            Button(
                onClick = { onToggle(!status.isClockedIn) },
                modifier = Modifier.size(150.dp),
                enabled = !busy,
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (status.isClockedIn) dangerRed else successGreen,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = if (status.isClockedIn) "CLOCK\nOUT" else "CLOCK\nIN",
                    fontWeight = FontWeight.Bold,
                    fontSize = CkFontSize.titleMedium,
                    textAlign = TextAlign.Center,
                    lineHeight = 26.sp
                )
            }
        }
    }
}

/**
 * Draws one equal-width segment per TimePeriod, in declaration order, inside a rounded gray track.
 * The 3 dp inner padding is the track's visible rim. The selected segment gets the card surface
 * and bolder text. Tapping any segment calls onSelect, even the one already selected.
 */
@Composable
private fun PeriodSwitcher(period: TimePeriod, onSelect: (TimePeriod) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(tintGray)
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Top
    ) {
        TimePeriod.entries.forEach { option ->
            val selected = option == period
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (selected) cardSurface else Color.Transparent)
                    .clickable { onSelect(option) }
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    option.label,
                    color = if (selected) textPrimary else textMuted,
                    fontSize = CkFontSize.bodyCompact,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Shows three stats and, when history exists, the date range they cover. With no history, the
 * total shows "..." while busy and "0 h" otherwise, and days and punches show 0.
 */
@Composable
private fun TotalsRow(history: TimeClockHistory?, busy: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(cardSurface)
            .border(1.dp, cardBorder, RoundedCornerShape(12.dp))
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        Stat(history?.totalLabel ?: if (busy) "..." else "0 h", "Total")
        Stat((history?.daysWorked ?: 0).toString(), "Days worked")
        // The punch count is the size of the entry list, the same list the cards below are built
        // from.
        Stat((history?.entries?.size ?: 0).toString(), "Punches")
    }
    // The date range the totals cover.
    if (history != null) {
        // Missing range ends become empty strings, so both null gives " - ". An open entry adds a
        // note after a middle dot.
        Text(
            "${history.fromLabel ?: ""} - ${history.toLabel ?: ""}" +
                if (history.hasOpenEntry) "  ·  includes an open shift" else "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 4.dp),
            textAlign = TextAlign.Center,
            color = textMuted,
            fontSize = CkFontSize.caption
        )
    }
}

/**
 * Stacks a bold value above a muted caption, centered. TotalsRow uses it for each of its three
 * stats.
 */
@Composable
private fun Stat(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, color = textPrimary, fontSize = CkFontSize.titleMedium, fontWeight = FontWeight.Bold)
        Text(text = label, color = textMuted, fontSize = CkFontSize.caption)
    }
}

/**
 * Draws one punch as a card. The day label is on the left and the hours on the right, then the
 * in–out line, then the facility and notes when they are not blank. An open entry colors its hours
 * and times green.
 */
@Composable
private fun EntryCard(entry: TimeClockEntryRow) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 5.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight takes up the spare width, which pushes the hours label to the right
                // edge.
                Text(
                    entry.dayLabel ?: "",
                    modifier = Modifier.weight(1f),
                    color = textPrimary,
                    fontSize = CkFontSize.bodyCompact,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    entry.hoursLabel ?: "",
                    color = if (entry.isOpen) successGreen else textPrimary,
                    fontSize = CkFontSize.bodyCompact,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(4.dp))
            // A missing out label leaves the in label followed by a trailing dash, as on a shift
            // that is still open.
            Text(
                "${entry.inLabel ?: ""}  -  ${entry.outLabel ?: ""}",
                color = if (entry.isOpen) successGreen else textMuted,
                fontSize = CkFontSize.caption
            )
            if (!entry.facilityName.isNullOrBlank()) {
                Text(entry.facilityName, color = textMuted, fontSize = CkFontSize.caption)
            }
            if (!entry.notes.isNullOrBlank()) {
                Text(entry.notes, color = textMuted, fontSize = CkFontSize.caption, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}

/**
 * The pattern gives, for example, "Monday Mar 4, 3:07 PM", with day and month names in the device
 * locale. Nothing is remembered: a new formatter and date are made on every call.
 */
@Composable
private fun currentTimeLabel(): String =
    SimpleDateFormat("EEEE MMM d, h:mm a", Locale.getDefault()).format(Date())
