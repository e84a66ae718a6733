package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.StaffWeek
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

class StaffRosterViewModel : BaseViewModel() {

    val week = MutableStateFlow<StaffWeek?>(null)
    val busy = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)
    /** Date (yyyy-MM-dd) selecting the displayed week; defaults to today. */
    val anchor = MutableStateFlow(today())
    /** Index (0..6) of today within [week] when it falls in the displayed week, else -1. */
    val todayIndex = MutableStateFlow(-1)

    fun shiftWeek(deltaWeeks: Int) {
        val cal = Calendar.getInstance()
        // An anchor that is missing or won't parse falls back to now, so shifting still moves
        // relative to today.
        cal.time = parse(anchor.value) ?: cal.time
        // Calendar rolls across month and year ends, e.g. 2 weeks from a Dec 25 anchor lands on
        // Jan 8.
        cal.add(Calendar.DATE, deltaWeeks * 7)
        anchor.value = FMT.format(cal.time)
        load()
    }

    fun load() {
        launch {
            busy.value = true
            val requested = anchor.value
            try {
                val s = session()
                val w = ApiClient.create(ClinicalApi::class.java)
                    .getStaffWeek(s.facilityId, requested)
                // An answer for a week that is no longer the anchor is dropped; the newer load shows its own.
                if (requested != anchor.value) return@launch
                week.value = w
                // Recomputed on every load because the server's week start, not the anchor,
                // decides which day is today.
                todayIndex.value = indexOfToday(w.weekStart)
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                if (requested == anchor.value) busy.value = false
            }
        }
    }

    /** Index of today in the week starting [weekStart], or -1 if it isn't in this week. */
    private fun indexOfToday(weekStart: String?): Int {
        val start = parse(weekStart) ?: return -1
        val cal = Calendar.getInstance()
        cal.time = start
        for (i in 0 until 7) {
            // Compared as formatted strings so time of day is ignored.
            if (FMT.format(cal.time) == today()) return i
            cal.add(Calendar.DATE, 1)
        }
        return -1
    }

    companion object {
        /**
         * Locale.US keeps digits ASCII so the strings match the API and each other;
         * SimpleDateFormat is not thread-safe, so this shared instance relies on callers using one
         * thread.
         */
        private val FMT = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        fun today(): String = FMT.format(Date())
        private fun parse(s: String?): Date? = s?.let { runCatching { FMT.parse(it) }.getOrNull() }
    }
}
