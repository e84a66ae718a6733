package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.runtime.MutableState
import com.syleza.careagapeseniorhomes.data.model.MedPassItem

/** Click action that starts a 'Refused' record for the item (note required). */
private class ConfirmRefusedAction(
    private val item: MedPassItem,
    private val correctionConfirm: MutableState<PendingRecord?>,
    private val pending: MutableState<PendingRecord?>,
    private val noteText: MutableState<String>,
) : () -> Unit {
    override operator fun invoke() {
        // The last argument true makes a note required, so the dialog's dismiss button reads
        // "Cancel" instead of "Skip note".
        startRecord(correctionConfirm, pending, noteText, item, "Refused", true)
    }
}
