/*
 * Builds the gross revenue screen, where a user picks a pay period, edits resident revenue rows,
 * records payments and sets the operating expense. GrossRevenueScreen collects the view model's
 * flows and calls refresh once when the screen opens. Local flags then pick either one full-screen
 * editor or the main scaffold. Each editor works on its own draft and passes the result to a view
 * model save or delete call, whose completion callback clears the flag that opened it. The small
 * composables and function classes further down supply the header, list items, retries and index
 * lookups for the main content.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.data.model.GrossRevenue
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePaymentCategory
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePeriod
import com.syleza.careagapeseniorhomes.ui.components.AppScaffold
import com.syleza.careagapeseniorhomes.ui.components.BarChart
import com.syleza.careagapeseniorhomes.ui.components.CardListItem
import com.syleza.careagapeseniorhomes.ui.components.EmptyBox
import com.syleza.careagapeseniorhomes.ui.components.ErrorBox
import com.syleza.careagapeseniorhomes.ui.components.LoadingBox
import com.syleza.careagapeseniorhomes.ui.components.MessageBanner
import com.syleza.careagapeseniorhomes.ui.components.FormDateField
import com.syleza.careagapeseniorhomes.ui.components.FormDropdown
import com.syleza.careagapeseniorhomes.ui.components.FormTextField
import com.syleza.careagapeseniorhomes.ui.components.SaveBar
import com.syleza.careagapeseniorhomes.ui.components.SectionTitle
import com.syleza.careagapeseniorhomes.ui.components.UiState
import com.syleza.careagapeseniorhomes.ui.theme.textMuted

/**
 * The editor checks run in a fixed order: payment editor first, then row editor, then operating
 * expense. If more than one flag is set, only the first matching editor is drawn.
 */
@Composable
fun GrossRevenueScreen(
    nav: NavHostController,
    vm: GrossRevenueViewModel = viewModel()
) {
    // Most flows stay as State objects rather than delegated values, so they can be passed down
    // and read through .value by the content builder.
    val periods = vm.periods.collectAsState()
    val rows = vm.rows.collectAsState()
    val payments = vm.payments.collectAsState()
    // Categories and saving are unwrapped with by because only the editors in this function read
    // them.
    val categories by vm.categories.collectAsState()
    val chart = vm.chart.collectAsState()
    val selectedPeriod = vm.selectedPeriod.collectAsState()
    val message = vm.message.collectAsState()
    val saving by vm.saving.collectAsState()

    // Each editor flag is held as a MutableState and also delegated, so this function can read it
    // as a plain variable. The same holder is passed to child content, which sets it to open an
    // editor.
    val editingPaymentState = remember { mutableStateOf<GrossRevenuePayment?>(null) }
    var editingPayment by editingPaymentState
    val showPaymentEditorState = remember { mutableStateOf(false) }
    var showPaymentEditor by showPaymentEditorState
    val editingRowState = remember { mutableStateOf<GrossRevenue?>(null) }
    var editingRow by editingRowState
    val showOpExpenseState = remember { mutableStateOf(false) }
    var showOpExpense by showOpExpenseState

    // Refresh on open.
    LaunchedEffect(Unit) { vm.refresh() }

    // ── Modal editors take over the surface ────────────────────────
    if (showPaymentEditor) {
        // With no payment selected, the draft is a new payment dated today.
        val draft = editingPayment ?: GrossRevenuePayment(paymentDate = DateFmt.todayIso())
        // A payment counts as new when none is selected or its id is 0. New payments get a null
        // onDelete, which hides the Delete button.
        val isNew = (editingPayment?.grossRevenuePeriodPaymentId ?: 0) == 0
        PaymentEditor(
            value = draft,
            categories = categories,
            saving = saving,
            onClose = { showPaymentEditor = false; editingPayment = null },
            onSave = { vm.savePayment(it) { showPaymentEditor = false; editingPayment = null } },
            onDelete = if (isNew) null else
                ({ vm.deletePayment(draft) { showPaymentEditor = false; editingPayment = null } })
        )
        // Returning here keeps the main scaffold out of the composition while an editor is
        // showing.
        return
    }
    // The row editor opens whenever a row is stored here, which a tap in GrossRevenueItemContent
    // does.
    if (editingRow != null) {
        // The null check is repeated with !! because a delegated local cannot be smart-cast.
        val row = editingRow!!
        RowEditor(
            value = row,
            saving = saving,
            onClose = { editingRow = null },
            onSave = { vm.saveRow(it) { editingRow = null } },
            onDelete = { vm.deleteRow(row) { editingRow = null } }
        )
        return
    }
    if (showOpExpense) {
        // The expense is read from the first row of a ready list. It falls back to an empty string
        // while loading, on error, or when the list is empty.
        val live = (rows.value as? UiState.Ready<List<GrossRevenue>>)?.data?.firstOrNull()?.operatingExpense ?: ""
        OperatingExpenseEditor(
            initial = live,
            saving = saving,
            onClose = { showOpExpense = false },
            onSave = { vm.saveOperatingExpense(it) { showOpExpense = false } }
        )
        return
    }

    // ── Main view ──────────────────────────────────────────────────
    AppScaffold(
        title = "Gross revenue",
        onBack = { nav.popBackStack() },
        actions = { TextButton(onClick = { vm.addPeriod() }) { Text("New period", color = Color.White) } }
    ) { mod ->
        GrossRevenueScreenContent(
            message, chart, periods, selectedPeriod, vm, rows, payments,
            showOpExpenseState, editingRowState, editingPaymentState, showPaymentEditorState
        )(mod)
    }
}

// ── Payment editor ───────────────────────────────────────────────

@Composable
private fun PaymentEditor(
    value: GrossRevenuePayment,
    categories: List<GrossRevenuePaymentCategory>,
    saving: Boolean,
    onSave: (GrossRevenuePayment) -> Unit,
    onDelete: (() -> Unit)?,
    onClose: () -> Unit
) {
    // remember is keyed on value, so passing a different payment resets the draft and the amount
    // text.
    var draft by remember(value) { mutableStateOf(value) }
    // The amount is kept as typed; only its parsed value goes into the draft.
    var amountText by remember(value) { mutableStateOf(if (value.paymentAmount == 0.0) "" else value.paymentAmount.toString()) }
    // Categories with a null name are left out of the dropdown.
    val categoryNames = categories.mapNotNull { it.categoryName }
    // The dropdown shows the category whose id matches the draft. The selection is null when no
    // category matches.
    val selectedCategory = categories
        .firstOrNull { it.grossRevenuePaymentCategoryId == draft.grossRevenuePaymentCategoryId }
        ?.categoryName

    AppScaffold(
        title = if (draft.grossRevenuePeriodPaymentId == 0) "Add payment" else "Edit payment",
        onBack = onClose
    ) {
        Column(modifier = it.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Selection is matched back by name, so duplicate names resolve to the first category.
            // If nothing matches, both the id and the name are set to null.
            FormDropdown(
                label = "Category",
                options = categoryNames,
                selected = selectedCategory,
                onSelect = { name ->
                    val match = categories.firstOrNull { c -> c.categoryName == name }
                    draft = draft.copy(
                        grossRevenuePaymentCategoryId = match?.grossRevenuePaymentCategoryId,
                        categoryName = match?.categoryName
                    )
                }
            )
            FormDateField("Payment date", draft.paymentDate) { draft = draft.copy(paymentDate = it) }
            // The text box keeps exactly what was typed while the draft stores the parsed number.
            // For example, "12." stores 12.0 and "abc" stores 0.0.
            FormTextField(
                label = "Amount",
                value = amountText,
                onValueChange = { amountText = it; draft = draft.copy(paymentAmount = it.toDoubleOrNull() ?: 0.0) },
                keyboardType = KeyboardType.Decimal
            )
            // A null remark is shown as empty, but once the field is edited an empty string is
            // stored instead of null.
            FormTextField(
                label = "Remarks",
                value = draft.updateRemarks ?: "",
                onValueChange = { draft = draft.copy(updateRemarks = it) }
            )
            SaveBar(saving = saving, onSave = { onSave(draft) })
            // Delete appears only for existing payments; see the isNew check in
            // GrossRevenueScreen.
            if (onDelete != null) {
                TextButton(
                    onClick = onDelete,
                    modifier = Modifier.fillMaxWidth().padding(16.dp)
                ) { Text("Delete", color = MaterialTheme.colorScheme.error) }
            }
        }
    }
}

// ── Operating expense editor ─────────────────────────────────────

@Composable
private fun OperatingExpenseEditor(
    initial: String,
    saving: Boolean,
    onSave: (String) -> Unit,
    onClose: () -> Unit
) {
    // remember has no key here, so initial is read only when the editor first opens. Later changes
    // to the rows do not refresh the text.
    var text by remember { mutableStateOf(initial) }

    AppScaffold(title = "Operating expense", onBack = onClose) {
        Column(modifier = it.fillMaxSize().verticalScroll(rememberScrollState())) {
            // The text is not parsed; the raw string goes straight to onSave.
            FormTextField(
                label = "Budget amount",
                value = text,
                onValueChange = { text = it },
                keyboardType = KeyboardType.Decimal
            )
            SaveBar(saving = saving, onSave = { onSave(text) })
        }
    }
}

// ── Row editor ───────────────────────────────────────────────────

@Composable
private fun RowEditor(
    value: GrossRevenue,
    saving: Boolean,
    onSave: (GrossRevenue) -> Unit,
    onDelete: () -> Unit,
    onClose: () -> Unit
) {
    // Keyed on value like PaymentEditor, so choosing another row resets the draft and both number
    // texts.
    var draft by remember(value) { mutableStateOf(value) }
    // Hours and rate are kept as typed; only their parsed values go into the draft.
    var hoursText by remember(value) { mutableStateOf(if (value.habilitationHours == 0.0) "" else value.habilitationHours.toString()) }
    var rateText by remember(value) { mutableStateOf(if (value.habilitationRate == 0.0) "" else value.habilitationRate.toString()) }
    // The habilitation gross is the product of the parsed hours and rate, formatted to two
    // decimals. For example, 7.5 hours at a rate of 20.0 gives "150.00", and an unparseable field
    // counts as 0.
    val computedHabGross = String.format("%.2f", draft.habilitationHours * draft.habilitationRate)

    AppScaffold(title = draft.residentName ?: "Edit row", onBack = onClose) {
        Column(modifier = it.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Tier is shown read-only and is never written to the draft.
            FormTextField("Tier", draft.tierName ?: "", onValueChange = {}, enabled = false)
            // These four amounts are stored as the typed strings, with no parsing.
            FormTextField("ALW rate", draft.ALWRRate ?: "", { draft = draft.copy(ALWRRate = it) })
            FormTextField("Monthly gross", draft.monthlyGross ?: "", { draft = draft.copy(monthlyGross = it) })
            FormTextField("Flat rate", draft.flatRate ?: "", { draft = draft.copy(flatRate = it) })
            FormTextField("Total gross", draft.totalGross ?: "", { draft = draft.copy(totalGross = it) })

            SectionTitle("Habilitation")
            FormTextField(
                label = "Hours",
                value = hoursText,
                onValueChange = { hoursText = it; draft = draft.copy(habilitationHours = it.toDoubleOrNull() ?: 0.0) },
                keyboardType = KeyboardType.Decimal
            )
            FormTextField(
                label = "Rate",
                value = rateText,
                onValueChange = { rateText = it; draft = draft.copy(habilitationRate = it.toDoubleOrNull() ?: 0.0) },
                keyboardType = KeyboardType.Decimal
            )
            // Read-only: this field only mirrors computedHabGross.
            FormTextField(
                label = "Hab gross",
                value = computedHabGross,
                onValueChange = {},
                enabled = false
            )

            // On save, habilitationGross is always replaced by the computed value, overwriting
            // whatever the row held before.
            SaveBar(saving = saving, onSave = {
                onSave(draft.copy(habilitationGross = computedHabGross))
            })
            // Unlike the payment editor, Delete is always offered, because a row reaches this
            // editor only by being tapped.
            TextButton(
                onClick = onDelete,
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            ) { Text("Delete row", color = MaterialTheme.colorScheme.error) }
        }
    }
}

// ── Pieces of GrossRevenueScreenContent ─────────────────────────

/** Status line, pay period, row actions and the annual chart above the two lists. */
@Composable
internal fun GrossRevenueHeader(
    message: State<String?>,
    chart: State<List<ChartPoint>>,
    vm: GrossRevenueViewModel,
    periods: State<UiState<List<GrossRevenuePeriod>>>,
    selected: State<GrossRevenuePeriod?>,
    showExpenseEditor: MutableState<Boolean>,
    rows: State<UiState<List<GrossRevenue>>>
) = Column {
    // isError is true unless the message ends with "saved.". So "Payment saved." shows as success,
    // and any other text, or null, is passed as an error.
    MessageBanner(message.value, isError = message.value?.endsWith("saved.") != true)
    // When periods are not ready, the dropdown is empty.
    val periodList = (periods.value as? UiState.Ready<List<GrossRevenuePeriod>>)?.data.orEmpty()
    val labels = periodList.map { it.label }
    // The chosen label is mapped back through its index, so duplicate labels pick the first
    // period. A label that is not found passes null.
    FormDropdown(
        label = "Pay period",
        options = labels,
        selected = selected.value?.label,
        onSelect = { label ->
            vm.selectPeriodAndLoadPayments(
                labels.indexOf(label).takeIf { it >= 0 }?.let { periodList[it] }
            )
        }
    )
    // PDDB marking has no endpoint or model field, so rows are not marked from here.
    Row {
        // Only sets the flag; GrossRevenueScreen then shows OperatingExpenseEditor on its next
        // recomposition.
        TextButton(onClick = { showExpenseEditor.value = true }) { Text("Operating expense") }
        TextButton(onClick = { vm.addAllResidents() }) { Text("Add all residents") }
    }
    Column(Modifier.padding(16.dp)) {
        SectionTitle("Annual gross revenue")
        // The bar chart is drawn 180 units tall in the theme's primary colour.
        BarChart(chart.value, MaterialTheme.colorScheme.primary, 180)
    }
}

@Composable
internal fun LoadingRowsItem() = LoadingBox()

/**
 * Retry reloads everything through refresh.
 */
@Composable
internal fun RowsErrorItem(error: UiState.Error, vm: GrossRevenueViewModel) = ErrorBox(error.message) { vm.refresh() }

@Composable
internal fun NoRevenueItem() = EmptyBox("No revenue rows for this period.")

/**
 * Reads the row at index from items, so index must be within items.
 */
@Composable
internal fun GrossRevenueItemContent(items: List<GrossRevenue>, editingRow: MutableState<GrossRevenue?>, index: Int) {
    val r = items[index]
    // The title falls back to an empty string. The "$$it" template puts a literal dollar sign
    // before the value, so a total of "1200" shows as "$1200". Tapping stores the row, which opens
    // RowEditor.
    CardListItem(title = r.residentName ?: "", subtitle = r.tierName, trailing = r.totalGross?.let { "$$it" }, onClick = { editingRow.value = r })
}

/** Posting and reconciling have no endpoint or model field, so only adding is offered. */
@Composable
internal fun PaymentEditorSection(
    editingPayment: MutableState<GrossRevenuePayment?>,
    showPaymentEditor: MutableState<Boolean>,
    selected: State<GrossRevenuePeriod?>
) = TextButton(onClick = {
    editingPayment.value = GrossRevenuePayment(paymentDate = DateFmt.todayIso())
    showPaymentEditor.value = true
}, enabled = selected.value != null) { Text("Add payment") }

@Composable
internal fun PaymentsLoadingItem() = LoadingBox()

/**
 * Retry reloads by reselecting the current period and does nothing when no period is selected.
 */
@Composable
internal fun PaymentsErrorItem(error: UiState.Error, selected: State<GrossRevenuePeriod?>, vm: GrossRevenueViewModel) =
    ErrorBox(error.message) { selected.value?.let { vm.selectPeriod(it) } }

@Composable
internal fun NoPaymentsItem() = EmptyBox("No payments for this period.")

/**
 * A payment-card tap handler written as a function class, holding the payment and both state
 * holders that open the editor.
 */
class PaymentClickAction(
    private val row: GrossRevenuePayment,
    private val editingPayment: MutableState<GrossRevenuePayment?>,
    private val showPaymentEditor: MutableState<Boolean>
) : () -> Unit {
    // Sets the payment before raising the flag. Both writes happen in one event, so the next
    // recomposition builds the editor from this payment rather than a new draft.
    override fun invoke() { editingPayment.value = row; showPaymentEditor.value = true }
}

@Composable
internal fun PaymentCardContent(row: GrossRevenuePayment) = Row(Modifier.padding(12.dp)) {
    Column(Modifier.weight(1f)) {
        Text(row.categoryName ?: "Payment", fontWeight = FontWeight.SemiBold)
        Text(DateFmt.display(row.paymentDate), color = textMuted)
    }
    // The amount is shown with grouping and two decimals, so 1234.5 becomes "$1,234.50".
    Text("$" + "%,.2f".format(row.paymentAmount), fontWeight = FontWeight.SemiBold)
}

/**
 * Turns a per-item key function into an index-based one by applying it to items[index]. The index
 * must be within items.
 */
class GrossRevenueKeyLookup(private val key: (GrossRevenue) -> Any, private val items: List<GrossRevenue>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/**
 * The same index-to-item lookup for content types, where null is allowed.
 */
class GrossRevenueContentTypeLookup(private val contentType: (GrossRevenue) -> Any?, private val items: List<GrossRevenue>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
