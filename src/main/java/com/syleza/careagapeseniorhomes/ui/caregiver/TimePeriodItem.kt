package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Reading periodState here means only this item recomposes when the selected period changes.
 */
@Composable
internal fun LazyItemScope.TimePeriodItem(
    viewModel: TimeClockViewModel,
    periodState: State<TimePeriod>
) {
    val period = periodState.value
    PeriodSwitcher(
        selected = period,
        onSelect = { selected -> viewModel.setPeriod(selected) }
    )
}
