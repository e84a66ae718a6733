/*
 * Shows a resident's scheduled activity log entries and an in-place editor for creating, changing
 * or deleting one, all backed by a single ResidentAdlViewModel. The list screen collects the
 * model's logs state and hands over to the editor whenever showNew or editing is set. The editor's
 * onBack clears that flag and calls refresh, so the list reloads when it comes back. The editor
 * reads categories, category items, saving and message from the same model, keeps form values in
 * local state, and normalizes the typed time with normalizeHhMm before calling saveLog or
 * deleteLog.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.ActivityLog
import com.syleza.careagapeseniorhomes.ui.Routes
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BrandFab
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.UiState
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Switches between three views using only local flags: the new-entry editor, the edit editor for
 * the chosen log, or the scrollable list with its download action and add button.
 */
@Composable
fun ResidentAdlScreen(
    nav: NavHostController,
    residentId: Int,
    model: ResidentAdlViewModel = viewModel(factory = ResidentAdlViewModel.factory(residentId)),
) {
    val state by model.logs.collectAsState()
    var editing by remember { mutableStateOf<ActivityLog?>(null) }
    var showNew by remember { mutableStateOf(false) }

    // Keyed on Unit, this runs only once while the screen stays composed, and the editor branches
    // return after it is already in composition, so it does not rerun when the editor closes; that
    // is why each onBack calls refresh itself.
    LaunchedEffect(Unit) {
        model.refresh()
        model.loadCategories()
    }

    // The early return swaps the whole scaffold for the editor. If showNew and editing were both
    // set, the new-entry editor would win.
    if (showNew) {
        EditActivityLogScreen(model, log = null, onBack = { showNew = false; model.refresh() })
        return
    }
    // Copies the delegated state into a local val so the null check smart-casts it for the call
    // below.
    val e = editing
    if (e != null) {
        EditActivityLogScreen(model, log = e, onBack = { editing = null; model.refresh() })
        return
    }

    AppScaffold(
        title = "ADL / activity log",
        onBack = { nav.popBackStack() },
        actions = {
            IconButton(onClick = { nav.navigate(Routes.residentAdlDownload(residentId)) }) {
                Icon(Icons.Default.FileDownload, null)
            }
        },
        floatingActionButton = {
            BrandFab(onClick = { showNew = true }) { Icon(Icons.Default.Add, "Add") }
        },
    ) { m ->
        Column(m.fillMaxSize()) {
            when (val s = state) {
                is UiState.Loading -> LoadingBox()
                is UiState.Error -> ErrorBox(s.message) { model.refresh() }
                is UiState.Ready ->
                    if (s.data.isEmpty()) {
                        EmptyBox("No scheduled activities.")
                    } else {
                        LazyColumn {
                            // Keying by activityLogId lets rows keep their identity across
                            // refreshes. LazyColumn requires these keys to be unique within the
                            // list.
                            items(s.data, key = { it.activityLogId }) { a ->
                                val name = a.fullActivityName
                                // Uses the first time value present: strTime, then activityTime,
                                // then the time field formatted by DateFmt.
                                val time = a.strTime
                                    ?: a.activityTime
                                    ?: DateFmt.timeSpanDisplay(a.time)
                                val days = a.days ?: ""
                                // Blank parts are dropped before joining, so a time of "08:00"
                                // with no days gives just "08:00" and no separator. The click goes
                                // through openForEdit, whose callback sets editing and opens the
                                // editor on the log it returns.
                                CardListItem(
                                    title = name,
                                    subtitle = listOf(time, days).filter { it.isNotBlank() }
                                        .joinToString("  •  "),
                                    leading = Icons.Default.CheckCircle,
                                    trailing = a.isDoneLabel,
                                    onClick = { model.openForEdit(a) { editing = it } },
                                )
                            }
                        }
                    }
            }
        }
    }
}

/**
 * The form for one log. A null log means a new entry, and onBack is called after a successful save
 * or delete.
 */
@Composable
private fun EditActivityLogScreen(
    model: ResidentAdlViewModel,
    log: ActivityLog?,
    onBack: () -> Unit,
) {
    val categories by model.categories.collectAsState()
    val items by model.categoryItems.collectAsState()
    val saving by model.saving.collectAsState()
    val message by model.message.collectAsState()

    // These remember blocks have no keys, so the log only seeds the fields once; later edits live
    // in local state until save.
    var categoryName by remember { mutableStateOf(log?.categoryName ?: "") }
    var itemName by remember { mutableStateOf(log?.itemName ?: "") }
    // Uses strTime if present, otherwise the formatted time, and "08:00" when that comes out
    // blank, as it does for a new log.
    var time by remember { mutableStateOf(log?.strTime ?: DateFmt.timeSpanDisplay(log?.time).ifBlank { "08:00" }) }
    var days by remember {
        mutableStateOf(
            log?.let {
                // The order runs Monday to Sunday, matching dayLabels index for index and the
                // array passed to saveLog. A new log starts with all seven days on.
                booleanArrayOf(it.isMonday, it.isTuesday, it.isWednesday, it.isThursday, it.isFriday, it.isSaturday, it.isSunday)
            } ?: BooleanArray(7) { true },
        )
    }

    val dayLabels = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

    // Reruns when categories arrive. An existing log uses its own category id; otherwise the id is
    // found by the selected name. Ids of zero or less never trigger a load.
    LaunchedEffect(log, categories) {
        val cid = log?.activityLogCategoryId
            ?: categories.firstOrNull { it.categoryName == categoryName }?.activityLogCategoryId
        if (cid != null && cid > 0) model.loadCategoryItems(cid)
    }
    // Fill in the item name of an existing log once its category items are loaded.
    LaunchedEffect(items) {
        if (itemName.isBlank() && log != null && log.activityLogCategoryItemId > 0) {
            items.firstOrNull { it.activityLogCategoryItemId == log.activityLogCategoryItemId }
                ?.itemName?.let { itemName = it }
        }
    }

    AppScaffold(
        title = if (log == null) "Schedule activity" else "Edit activity",
        onBack = onBack,
    ) { m ->
        Column(
            m.fillMaxSize().verticalScroll(rememberScrollState()),
        ) {
            // Passes false only when the message is exactly "Saved."; any other text, including
            // validation errors, gets true.
            MessageBanner(message, message != "Saved.")
            // Choosing a category loads that category's items and clears the chosen activity,
            // since the old item belongs to another category.
            FormDropdown("Category", categories.mapNotNull { it.categoryName }, categoryName) { sel ->
                categoryName = sel
                categories.firstOrNull { it.categoryName == sel }?.let { model.loadCategoryItems(it.activityLogCategoryId) }
                itemName = ""
            }
            FormDropdown("Activity", items.mapNotNull { it.itemName }, itemName) { itemName = it }
            FormTextField("Time (HH:mm)", time) { time = it }

            // Each toggle replaces the array with a changed copy. Changing the existing array in
            // place would leave the state reference the same and would not trigger recomposition.
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                dayLabels.forEachIndexed { i, label ->
                    TextButton(onClick = {
                        days = days.copyOf().also { it[i] = !it[i] }
                    }) {
                        Text(label, fontWeight = if (days[i]) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }

            SaveBar(saving) {
                // Looks the item up by its displayed name, falls back to the log's saved item id,
                // and uses 0 for a new log with nothing chosen.
                val item = items.firstOrNull { it.itemName == itemName }
                val itemId = item?.activityLogCategoryItemId ?: log?.activityLogCategoryItemId ?: 0
                val hhmm = normalizeHhMm(time)
                // An invalid time only sets the model's message and skips the save, so the form
                // stays open with the error shown.
                if (hhmm == null) {
                    model.message.value = "Time must be HH:mm (e.g. 08:00)."
                } else {
                    // A logId of 0 marks a new entry, and days goes in Monday-first order.
                    model.saveLog(
                        logId = log?.activityLogId ?: 0,
                        categoryItemId = itemId,
                        time = hhmm,
                        days = days,
                        onDone = onBack,
                    )
                }
            }
            // Delete appears only for a saved log with a positive id.
            if (log != null && log.activityLogId > 0) {
                TextButton(onClick = { model.deleteLog(log.activityLogId, onBack) }) {
                    Text("Delete", color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}

// Accepts 24-hour "H:mm"/"HH:mm" or 12-hour "h:mm a"; returns "HH:mm" or null if unparseable.
private fun normalizeHhMm(raw: String): String? {
    val s = raw.trim()
    if (s.isEmpty()) return null
    // For example, "8:05" becomes "08:05". "24:00" passes the pattern but fails the range check
    // and falls through to 12-hour parsing.
    Regex("""^(\d{1,2}):(\d{2})$""").matchEntire(s)?.let { m ->
        val h = m.groupValues[1].toInt()
        val min = m.groupValues[2].toInt()
        if (h in 0..23 && min in 0..59) return "%02d:%02d".format(h, min)
    }
    return try {
        // Locale.US fixes the AM/PM markers in English. "1:30 PM" formats as "13:30". Input
        // without a marker makes parse throw, and the catch turns that into null.
        val parsed = SimpleDateFormat("h:mm a", Locale.US).parse(s)
            ?: SimpleDateFormat("hh:mm a", Locale.US).parse(s)
        parsed?.let { SimpleDateFormat("HH:mm", Locale.US).format(it) }
    } catch (_: Exception) {
        null
    }
}
