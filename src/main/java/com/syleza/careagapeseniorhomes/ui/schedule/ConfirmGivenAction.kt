package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.runtime.MutableState
import com.syleza.careagapeseniorhomes.data.model.MedPassItem

/** Click action that starts a 'Given' record for the item (note optional). */
private class ConfirmGivenAction(
    private val item: MedPassItem,
    private val correctionConfirm: MutableState<PendingRecord?>,
    private val pending: MutableState<PendingRecord?>,
    private val noteText: MutableState<String>,
) : () -> Unit {
    override operator fun invoke() {
        // The last argument false marks the note as optional, since Given only needs a witness for
        // controlled drugs.
        startRecord(correctionConfirm, pending, noteText, item, "Given", false)
    }
}
