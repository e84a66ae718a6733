package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.runtime.MutableState
import com.syleza.careagapeseniorhomes.data.model.MedPassItem

/** Click action that starts a 'Held' record for the item (note required). */
private class ConfirmHeldAction(
    private val item: MedPassItem,
    private val correctionConfirm: MutableState<PendingRecord?>,
    private val pending: MutableState<PendingRecord?>,
    private val noteText: MutableState<String>,
) : () -> Unit {
    override operator fun invoke() {
        // The last argument true makes a note required for Held, the same as for Refused, unlike
        // Given.
        startRecord(correctionConfirm, pending, noteText, item, "Held", true)
    }
}
