/*
 * Edits one section of a resident record. refresh fills resident through load with the resident
 * fetched by id. save turns the form's text values into a JSON body, types each value by the
 * section's field definitions, and posts it to the update endpoint picked by the section name.
 * save passes onDone to change, and onDone sets saved to true, which a screen can watch.
 */
package com.syleza.careagapeseniorhomes.ui.residents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.ResidentApi
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.ui.FormViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Loads a resident and saves one section of it through that section's update endpoint. */
class ResidentEditViewModel(private val residentId: Int, private val section: String) : FormViewModel() {
    val resident = MutableStateFlow<UiState<FacilityResident>>(UiState.Loading)
    val saved = MutableStateFlow(false)

    fun refresh() {
        load(resident) { ApiClient.create(ResidentApi::class.java).getById(residentId) }
    }

    /** Sends [values] (field key → text); switches go as booleans and number fields as numbers. */
    fun save(values: Map<String, String>) {
        // Maps each field key of this section to its FieldType. A section missing from
        // sectionFields gives an empty map, so every value then goes as a string.
        val types = sectionFields[section]?.second.orEmpty().associate { it.key to it.type }
        change(onDone = { saved.value = true }) { s ->
            val body = JsonObject().apply {
                // The ids go in first, so a key of the same name in values would replace them,
                // because addProperty overwrites.
                addProperty("FacilityResidentId", residentId)
                addProperty("UpdatedById", s.userId)
                values.forEach { (k, v) ->
                    when (types[k]) {
                        // toBoolean is true only for "true" in any letter case; "yes", "1" or
                        // blank all give false.
                        FieldType.Bool -> addProperty(k, v.toBoolean())
                        // The value is trimmed, so " 42.5 " is sent as 42.5; text that doesn't
                        // parse, such as "" or "12a", gives null, which Gson writes as JSON null.
                        FieldType.Number -> addProperty(k, v.trim().toBigDecimalOrNull())
                        else -> addProperty(k, v)
                    }
                }
            }
            val api = ApiClient.create(ResidentApi::class.java)
            // Any section name not listed, whether "profile" or a misspelling, falls through to
            // updateProfile.
            when (section) {
                "facility" -> api.updateFacility(body)
                "billing" -> api.updateBilling(body)
                "medical" -> api.updateMedical(body)
                "priorAddress" -> api.updatePriorAddress(body)
                "others" -> api.updateOthers(body)
                "contact1" -> api.updateContact1(body)
                "contact2" -> api.updateContact2(body)
                "insurance" -> api.updateInsurance(body)
                else -> api.updateProfile(body)
            }
        }
    }

    companion object {
        fun factory(residentId: Int, section: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentEditViewModel(residentId, section) as T
        }
    }
}
