/*
 * Checks the names, then in a coroutine posts a profile built from the form and the session's
 * facility and user ids. Progress, a message and the new id are exposed as state flows.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Creates a resident profile.
 */
class ResidentAddViewModel : BaseViewModel() {
    val saving = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)
    /**
     * Holds the id from the last successful create, or 0 when the response was not a primitive.
     */
    val createdId = MutableStateFlow(0)

    fun add(first: String, last: String, birthDate: String, phone: String) {
        // Blank names stop here before anything is launched, so saving stays false and no request
        // is sent.
        if (first.isBlank() || last.isBlank()) {
            message.value = "First and last name are required."
            return
        }
        launch {
            saving.value = true
            // Clears the previous message so a stale error is not shown while this request runs.
            message.value = null
            try {
                val s = session()
                val body = JsonObject().apply {
                    addProperty("FirstName", first)
                    addProperty("LastName", last)
                    addProperty("BirthDate", birthDate)
                    addProperty("Telepehone", phone)
                    addProperty("FacilityId", s.facilityId)
                    addProperty("UpdatedById", s.userId)
                }
                val result: JsonElement = ApiClient.create(ResidentApi::class.java).addProfile(body)
                message.value = "Resident created."
                // The new id is returned as a bare primitive; anything else means no id
                createdId.value = (if (result.isJsonPrimitive) result else null)?.asInt ?: 0
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                // Runs on success and on failure, so saving never stays true.
                saving.value = false
            }
        }
    }
}
