package com.syleza.careagapeseniorhomes.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date helpers shared by the screens. The server sends ISO-style dates ("2024-03-05" or
 * "2024-03-05T14:30:00"); forms edit "yyyy-MM-dd"; lists show "MM/dd/yyyy".
 */
object DateFmt {
    /**
     * A fresh formatter on each call, because SimpleDateFormat is not thread-safe. Non-lenient, so
     * a month of 13 fails instead of rolling over.
     */
    private fun fmt(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }

    /** Parses "yyyy-MM-dd", with or without a "THH:mm[:ss]" part; null when blank or unparseable. */
    fun parse(raw: String?): Date? {
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return null
        for (p in listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd")) {
            // Pattern length without the quotes: 19, 16, then 10. Longer input is cut to that
            // length, so trailing milliseconds or a zone suffix are ignored.
            val len = p.replace("'", "").length
            if (s.length < len) continue
            try { return fmt(p).parse(s.substring(0, len)) } catch (_: Exception) { }
        }
        return null
    }

    /** "MM/dd/yyyy"; text that is not a date is shown as sent, null as "". */
    fun display(raw: String?): String = parse(raw)?.let { fmt("MM/dd/yyyy").format(it) } ?: raw.orEmpty()

    /** "MM/dd/yyyy h:mm a"; text that is not a date is shown as sent, null as "". */
    fun displayDateTime(raw: String?): String = parse(raw)?.let { fmt("MM/dd/yyyy h:mm a").format(it) } ?: raw.orEmpty()

    /** A server TimeSpan "HH:mm:ss" as "HH:mm"; "" for null or blank. */
    fun timeSpanDisplay(raw: String?): String {
        val s = raw?.trim().orEmpty()
        // "08:30:00" becomes "08:30"; text without a colon at index 2 is returned trimmed,
        // unchanged.
        return if (s.length >= 5 && s[2] == ':') s.substring(0, 5) else s
    }

    fun isoDate(date: Date): String = fmt("yyyy-MM-dd").format(date)

    /**
     * Uses the device's time zone, not PacificTime.
     */
    fun todayIso(): String = isoDate(Date())

    /** The day of [iso] at its first or last second, as sent in report download paths. */
    fun downloadRangeToken(iso: String, atEndOfDay: Boolean): String =
        iso.take(10) + if (atEndOfDay) "T23:59:59" else "T00:00:00"
}
