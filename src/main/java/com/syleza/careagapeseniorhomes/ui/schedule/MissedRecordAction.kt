package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.runtime.MutableState
import com.syleza.careagapeseniorhomes.data.model.MedPassItem

// Starts recording the item with status "Missed"
private class MissedRecordAction(
    private val item: MedPassItem,
    private val correctionConfirmState: MutableState<PendingRecord?>,
    private val pendingState: MutableState<PendingRecord?>,
    private val noteTextState: MutableState<String>
) : () -> Unit {
    /**
     * Implements the function type so an instance can be passed wherever a plain click callback is
     * expected; each call starts a fresh record for the same item.
     */
    override fun invoke() {
        // Unlike the "NotAvailable" action, this passes required = false; the four state holders
        // and item are forwarded unchanged.
        startRecord(
            correctionConfirmState, pendingState, noteTextState, item, "Missed",
            required = false
        )
    }
}
