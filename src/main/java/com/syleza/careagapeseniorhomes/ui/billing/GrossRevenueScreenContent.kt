/*
 * Renders the gross revenue screen as one lazy list: a header item, then the revenue rows section,
 * an always-present payment editor item, then the payments section. Each section switches on its
 * UiState, giving one loading or error item, one placeholder item when the ready list is empty, or
 * one item per entry. The class owns no state: the view model and every State are passed in, and
 * the editor flags and editing targets are shared MutableState handed to both the header, the
 * editor section and the list items.
 */
package com.syleza.careagapeseniorhomes.ui.billing

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.data.model.GrossRevenue
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePeriod
import com.syleza.careagapeseniorhomes.ui.components.UiState

/**
 * Holds the screen's state handles so one instance can be called like a composable through invoke.
 */
internal class GrossRevenueScreenContent(
    private val message: State<String?>,
    private val chart: State<List<ChartPoint>>,
    private val periods: State<UiState<List<GrossRevenuePeriod>>>,
    private val selected: State<GrossRevenuePeriod?>,
    private val vm: GrossRevenueViewModel,
    private val rows: State<UiState<List<GrossRevenue>>>,
    private val payments: State<UiState<List<GrossRevenuePayment>>>,
    private val showExpenseEditor: MutableState<Boolean>,
    private val editingRow: MutableState<GrossRevenue?>,
    private val editingPayment: MutableState<GrossRevenuePayment?>,
    private val showPaymentEditor: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        LazyColumn(modifier = modifier.fillMaxSize()) {
            item {
                GrossRevenueHeader(
                    message = message,
                    chart = chart,
                    vm = vm,
                    periods = periods,
                    selected = selected,
                    showExpenseEditor = showExpenseEditor,
                    rows = rows
                )
            }

            // Reading rows.value inside the list builder means a new rows state rebuilds this
            // section's items.
            when (val r = rows.value) {
                is UiState.Loading -> item { LoadingRowsItem() }

                is UiState.Error -> item { RowsErrorItem(r, vm) }

                is UiState.Ready -> {
                    val items = r.data
                    if (items.isEmpty()) {
                        item { NoRevenueItem() }
                    } else {
                        // Keys from grossRevenueId keep each row's item state with its row when
                        // the list changes order; every row gets the null content type.
                        items(
                            count = items.size,
                            key = GrossRevenueKeyLookup({ it.grossRevenueId }, items),
                            contentType = GrossRevenueContentTypeLookup(NullContentType, items)
                        ) { index -> GrossRevenueItemContent(items, editingRow, index) }
                    }
                }
            }

            // Sits between the two list sections, so it shows whatever the revenue or payments
            // states are.
            item {
                PaymentEditorSection(editingPayment, showPaymentEditor, selected)
            }

            when (val p = payments.value) {
                is UiState.Loading -> item { PaymentsLoadingItem() }

                is UiState.Error -> item { PaymentsErrorItem(p, selected, vm) }

                is UiState.Ready -> {
                    val items = p.data
                    if (items.isEmpty()) {
                        item { NoPaymentsItem() }
                    } else {
                        // Built once per list build and shared by every payment item lambda;
                        // Content is a LazyItemScope extension, hence the with call below.
                        val itemContent = PaymentItemContent(items, editingPayment, showPaymentEditor)
                        items(
                            count = items.size,
                            key = PaymentKeyLookup({
                                // Payment keys come from grossRevenuePeriodPaymentId and must be
                                // unique; the prefix keeps them distinct from the revenue row keys
                                // (their own ids) in this same list.
                                "payment ${it.grossRevenuePeriodPaymentId}"
                            }, items),
                            contentType = PaymentContentTypeLookup(NullContentType, items)
                        ) { index ->
                            with(itemContent) { Content(index) }
                        }
                    }
                }
            }
        }
    }
}
