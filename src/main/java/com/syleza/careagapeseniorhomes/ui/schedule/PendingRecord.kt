package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.data.model.MedPassItem

/** A med pass item with its chosen status and whether notes are required, pending capture. */
private data class PendingRecord(val item: MedPassItem, val status: String, val notesRequired: Boolean)
