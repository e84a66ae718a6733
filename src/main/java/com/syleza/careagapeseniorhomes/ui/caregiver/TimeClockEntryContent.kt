package com.syleza.careagapeseniorhomes.ui.caregiver

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syleza.careagapeseniorhomes.data.model.TimeClockEntryRow

@Composable
fun LazyItemScope.TimeClockEntryContent(
    items: List<TimeClockEntryRow>,
    index: Int
) {
    // The index must be valid for this same items list, or the lookup throws before the card is
    // drawn.
    val row = items[index]
    EntryCard(row = row)
}
