package com.syleza.careagapeseniorhomes.core

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The facilities' local time (US Pacific), independent of the device's zone. */
object PacificTime {
    /**
     * A region ID, so daylight saving switches between PST and PDT on its own.
     */
    val zone: TimeZone = TimeZone.getTimeZone("America/Los_Angeles")

    /**
     * Returns a new formatter each call, as SimpleDateFormat is not thread-safe.
     */
    fun formatter(pattern: String): DateFormat = SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }

    /** Today's Pacific date, e.g. "Tuesday, Mar 5". */
    fun todayLabel(): String = formatter("EEEE, MMM d").format(Date())
}
