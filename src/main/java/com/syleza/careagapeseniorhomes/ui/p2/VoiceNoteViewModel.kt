/*
 * Loads the facility's active residents as id and name pairs for the voice-note dropdown and posts
 * dictated transcripts to the P2 analysis endpoint. busy brackets each analysis, and message
 * carries any load or analysis failure. A successful analysis replaces the analysis flow, which
 * the screen watches to fill its form.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.VoiceProgressNoteAnalysis
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Voice progress note: sends the dictated transcript for analysis (resident and drafted note).
 * Saving goes through ResidentProgressNotesViewModel, like any other progress note.
 */
class VoiceNoteViewModel : BaseViewModel() {
    /**
     * Pairs of facilityResidentId and displayName; the list stays empty if the load fails.
     */
    val residents = MutableStateFlow<List<Pair<Int, String>>>(emptyList())
    /**
     * Null until the first successful analysis; a failed analysis leaves the previous result in
     * place.
     */
    val analysis = MutableStateFlow<VoiceProgressNoteAnalysis?>(null)
    val busy = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun loadResidents() {
        launch {
            try {
                val s = session()
                residents.value = ApiClient.create(ResidentApi::class.java).getActiveByFacility(s.facilityId, s.userId)
                    .map { it.facilityResidentId to it.displayName }
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    /** [residentId] 0 lets the server pick the resident named in the transcript. */
    fun analyze(residentId: Int, transcript: String) {
        launch {
            busy.value = true
            // Clears any old error before the new request, so the banner reflects only this
            // attempt.
            message.value = null
            try {
                val s = session()
                analysis.value = ApiClient.create(P2Api::class.java).analyzeVoiceNote(JsonObject().apply {
                    addProperty("residentId", residentId)
                    addProperty("transcript", transcript)
                    addProperty("facilityId", s.facilityId)
                    addProperty("userId", s.userId)
                })
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                busy.value = false
            }
        }
    }
}
