/*
 * Carries a resident's id and name with note text, transcript and message, all defaulting to zero
 * or empty.
 */
package com.syleza.careagapeseniorhomes.data.model

data class VoiceProgressNoteAnalysis(
    val residentId: Int = 0,
    val residentName: String = "",
    val noteText: String = "",
    val transcript: String = "",
    val message: String = ""
)
