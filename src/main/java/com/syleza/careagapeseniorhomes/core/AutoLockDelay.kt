package com.syleza.careagapeseniorhomes.core

/**
 * How long the app may sit in the background before it re-locks.
 * [Immediately] = re-lock the instant the app leaves the foreground.
 */
enum class AutoLockDelay(val minutes: Int, val label: String) {
    Immediately(0, "Immediately"),
    OneMinute(1, "After 1 minute"),
    FiveMinutes(5, "After 5 minutes"),
    FifteenMinutes(15, "After 15 minutes"),
    ThirtyMinutes(30, "After 30 minutes");

    /**
     * Long multiplication avoids Int overflow; e.g. ThirtyMinutes gives 30 × 60000 = 1800000 ms,
     * and Immediately gives 0.
     */
    val millis: Long get() = minutes * 60_000L

    companion object {
        /** Unknown or missing value → [FiveMinutes]. */
        fun from(raw: String?): AutoLockDelay =
            entries.find { it.name == raw } ?: FiveMinutes
    }
}
