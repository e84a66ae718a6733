/*
 * Fixed time spans, each pairing a display label with a length in days.
 */
package com.syleza.careagapeseniorhomes.ui.caregiver

enum class TimePeriod(val label: String, val days: Int) {
    ThisWeek("This week", 7),
    TwoWeeks("2 weeks", 14),
    /**
     * Always 30 days, not the current calendar month.
     */
    ThisMonth("30 days", 30)
}
