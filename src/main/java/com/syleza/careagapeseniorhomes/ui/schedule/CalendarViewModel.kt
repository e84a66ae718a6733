/*
 * Loads one month of a facility's events into a single state flow, turning the month into
 * first-day and last-day strings in MM-dd-yyyy form for a range query.
 */
package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ScheduleApi
import com.syleza.careagapeseniorhomes.data.model.FacilityEvent
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

class CalendarViewModel : BaseViewModel() {
    val events = MutableStateFlow<UiState<List<FacilityEvent>>>(UiState.Loading)

    /** Loads events whose date falls in the displayed month (month is zero-based). */
    fun loadMonth(year: Int, month: Int) = load(events) {
        val s = session()
        // Time fields and milliseconds are zeroed. Calendar is lenient by default, so month 12
        // rolls over to January of the next year.
        val cal = Calendar.getInstance().apply { set(year, month, 1, 0, 0, 0); set(Calendar.MILLISECOND, 0) }
        val start = SimpleDateFormat("MM-dd-yyyy", Locale.US).format(cal.time)
        // For month 1, start is 02-01. Adding a month gives 03-01, and stepping back a day gives
        // 02-28 or 02-29, so end is always the month's last day whatever its length.
        cal.add(Calendar.MONTH, 1); cal.add(Calendar.DATE, -1)
        val end = SimpleDateFormat("MM-dd-yyyy", Locale.US).format(cal.time)
        ApiClient.create(ScheduleApi::class.java).getEventsInRange(s.userId, s.facilityId, start, end)
    }
}
