package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.runtime.MutableState
import com.syleza.careagapeseniorhomes.data.model.MedPassItem

// Starts recording the item with status "NotAvailable"
private class NotAvailableRecordAction(
    private val item: MedPassItem,
    private val correctionConfirmState: MutableState<PendingRecord?>,
    private val pendingState: MutableState<PendingRecord?>,
    private val noteTextState: MutableState<String>
) : () -> Unit {
    /**
     * Holds the same three state holders as the missed-record action, so both actions write into
     * one shared pending record and note text.
     */
    override fun invoke() {
        // The status string must match "NotAvailable" exactly; required = true is the only other
        // difference from the "Missed" action.
        startRecord(
            correctionConfirmState, pendingState, noteTextState, item, "NotAvailable",
            required = true
        )
    }
}
