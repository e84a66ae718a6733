package com.syleza.careagapeseniorhomes.ui.caregiver

import com.syleza.careagapeseniorhomes.data.model.TimeClockEntryRow

// Maps a list index to the content type of the entry at that index.
class TimeClockEntryContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<TimeClockEntryRow>
) : (Int) -> Any? {
    /**
     * The index must fall within the items list given at construction, because the lookup reads
     * items at that index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
