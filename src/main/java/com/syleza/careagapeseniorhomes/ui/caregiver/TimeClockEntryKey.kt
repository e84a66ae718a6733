package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.data.model.TimeClockEntryRow

// Maps a list index to the key of the entry at that index.
class TimeClockEntryKey(
    private val key: (Any) -> Any,
    private val items: List<TimeClockEntryRow>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException if the index is outside the items list captured at
     * construction.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
