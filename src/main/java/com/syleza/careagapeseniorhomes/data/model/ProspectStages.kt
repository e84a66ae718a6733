package com.syleza.careagapeseniorhomes.data.model

/**
 * Prospect pipeline stages: the codes the mobile API understands paired with
 * the labels the app displays.
 */
object ProspectStages {
    const val INQUIRY = "Inquiry"

    /**
     * Each pair is code first, label second, and the list order is the order the labels appear in.
     */
    val all: List<Pair<String, String>> = listOf(
        "Inquiry" to "Inquiry",
        "TourScheduled" to "Tour Scheduled",
        "TourCompleted" to "Tour Completed",
        "Assessment" to "Assessment",
        "DepositWaitlist" to "Deposit / Waitlist",
        "MovedIn" to "Moved In",
        "Lost" to "Lost"
    )

    val labels: List<String> get() = all.map { it.second }

    /**
     * A null code is never known, because every listed code is non-null.
     */
    fun isKnown(code: String?) = all.any { it.first == code }

    /**
     * Unknown or null codes give INQUIRY, which is also that stage's label.
     */
    fun labelFor(code: String?): String = all.firstOrNull { it.first == code }?.second ?: INQUIRY

    /** Code for a display label; unknown labels fall back to the default stage. */
    fun codeFor(label: String): String = all.firstOrNull { it.second == label }?.first ?: INQUIRY
}
