/*
 * Backs the SMS screen with a recipient load, a history load and a send call to the P2 API.
 * refresh starts two independent requests. A history failure lands in the history state, while a
 * recipient failure lands in message. send raises sending around the request and, after a
 * successful send, runs the caller's callback and then refreshes both lists.
 */
package com.syleza.careagapeseniorhomes.ui.p2

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.P2Api
import com.syleza.careagapeseniorhomes.data.model.SmsMessageMobile
import com.syleza.careagapeseniorhomes.data.model.SmsRecipientMobile
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Staff SMS: recipients, sent history, send. */
class SmsViewModel : BaseViewModel() {
    val recipients = MutableStateFlow<List<SmsRecipientMobile>>(emptyList())
    val history = MutableStateFlow<UiState<List<SmsMessageMobile>>>(UiState.Loading)
    /**
     * True while a send is in flight; the finally block resets it even when the request throws.
     */
    val sending = MutableStateFlow(false)
    val message = MutableStateFlow<String?>(null)

    fun refresh() {
        load(history) {
            val s = session()
            ApiClient.create(P2Api::class.java).getSmsHistory(s.facilityId, s.userId).Items
        }
        launch {
            try {
                val s = session()
                recipients.value = ApiClient.create(P2Api::class.java).getSmsRecipients(s.facilityId, s.userId)
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            }
        }
    }

    /** Body: Message (SmsMessageMobile) and the GenericPersonnelId of each recipient. */
    fun send(personnelIds: Collection<Int>, text: String, onDone: () -> Unit) {
        launch {
            sending.value = true
            message.value = null
            try {
                val s = session()
                val r = ApiClient.create(P2Api::class.java).sendSms(JsonObject().apply {
                    addProperty("Message", text)
                    // Recipients go as a JSON array, so ids 3 and 7 give "GenericPersonnelId": [3,
                    // 7].
                    add("GenericPersonnelId", JsonArray().apply { personnelIds.forEach { add(it) } })
                    addProperty("facilityId", s.facilityId)
                    addProperty("userId", s.userId)
                })
                // A rejected send shows the server's message, or "Not sent." when the server gives
                // none.
                message.value = if (r.ok) "Sent." else r.message ?: "Not sent."
                if (r.ok) {
                    onDone()
                    // The refresh reloads the history so the new message appears under Sent.
                    refresh()
                }
            } catch (e: Exception) {
                message.value = friendlyMessage(e)
            } finally {
                sending.value = false
            }
        }
    }
}
