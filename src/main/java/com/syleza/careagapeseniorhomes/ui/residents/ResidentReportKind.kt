package com.syleza.careagapeseniorhomes.ui.residents

/** Which report the download date-range screen should open via backend PDF URL. */
enum class ResidentReportKind {
    /**
     * Adding a value makes the when expressions in the download screen non-exhaustive until they
     * handle it.
     */
    Adl,
    ProgressNotes
}
