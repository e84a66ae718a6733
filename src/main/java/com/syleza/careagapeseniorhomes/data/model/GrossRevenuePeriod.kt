/*
 * Models a revenue period that may arrive as a full record or as a dropdown Text/Value pair.
 * fromDropdown fills in the id, name, year and month from the dropdown fields, so either shape can
 * be used the same way.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class GrossRevenuePeriod(
    @SerializedName("GrossRevenuePeriodId") val grossRevenuePeriodId: Int = 0,
    @SerializedName("FacilityId") val facilityId: Int = 0,
    val PeriodName: String? = null,
    @SerializedName("Period") val period: Int = 0,
    val DaysInMonth: Int = 0,
    @SerializedName("Year") val year: Int = 0,
    val EstimatedFixedExpense: Double = 0.0,
    val HabilitationRate: Double = 0.0,
    val PercentageLease: Double = 0.0,
    @SerializedName("UpdatedById") val userId: Int = 0,
    @SerializedName("EscalationRate") val escalationRate: Double = 0.0,
    val Text: String? = null,   // dropdown display: "YYYY - MONTH"
    val Value: Int = 0          // dropdown id
) {
    /** The period's name for pickers and titles. */
    val label: String get() = PeriodName ?: Text ?: "$year - $period"

    /** Parses "2024 - MARCH" into numeric Year/Period when needed. */
    fun fromDropdown(): GrossRevenuePeriod {
        var y = year
        var p = period
        // Parsing runs only when year or period is 0; if both are set, they are kept even when
        // Text disagrees.
        if (y == 0 || p == 0) {
            val parts = Text?.split(" - ")
            val py = parts?.getOrNull(0)?.trim()?.toIntOrNull()
            // Gives a 0-based index, or -1 when the month is missing or is not a full English
            // month name.
            val pp = parts?.getOrNull(1)?.trim()?.uppercase()?.let { MONTH_NAMES.indexOf(it) } ?: -1
            // Every part must parse, so "2024 - MAR" or "2024-MARCH" leave year and period
            // unchanged.
            if (parts != null && parts.size == 2 && py != null && pp >= 0) {
                y = py
                // Converts to a 1-based month: MARCH is index 2, so period becomes 3.
                p = pp + 1
            }
        }
        return copy(
            grossRevenuePeriodId = grossRevenuePeriodId.takeIf { it != 0 } ?: Value,
            PeriodName = PeriodName ?: Text,
            period = p,
            year = y
        )
    }

    companion object {
        private val MONTH_NAMES = listOf(
            "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
            "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"
        )
    }
}
