package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.data.model.FacilityEvent
import kotlin.comparisons.compareValues

/**
 * Orders events by dayOf time; an event with no day sorts as 0 millis, ahead of any dated event.
 */
private class EventDayComparator : Comparator<FacilityEvent> {
    override fun compare(a: FacilityEvent, b: FacilityEvent): Int {
        return compareValues(
            dayOf(a)?.timeInMillis ?: 0L,
            dayOf(b)?.timeInMillis ?: 0L,
        )
    }
}
