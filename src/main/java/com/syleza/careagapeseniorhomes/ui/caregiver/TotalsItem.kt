package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.syleza.careagapeseniorhomes.data.model.TimeClockHistory

/**
 * Both values are read on each recomposition, so the row redraws whenever history or busy changes.
 */
@Composable
internal fun LazyItemScope.TotalsItem(
    historyState: State<TimeClockHistory>,
    busyState: State<Boolean>
) {
    TotalsRow(
        history = historyState.value,
        busy = busyState.value
    )
}
