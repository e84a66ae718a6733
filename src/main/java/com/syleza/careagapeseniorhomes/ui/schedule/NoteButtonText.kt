package com.syleza.careagapeseniorhomes.ui.schedule

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the note dialog's dismiss button: "Cancel" when a note is required,
 *  otherwise "Skip note". */
private class NoteButtonText(private val record: PendingRecord) : ComposableContent {
    @Composable
    override operator fun invoke() {
        // The label follows the same notesRequired flag as the note field's "required" hint, so
        // the two always agree.
        Text(if (record.notesRequired) "Cancel" else "Skip note")
    }
}
