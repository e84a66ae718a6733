package com.syleza.careagapeseniorhomes.ui.schedule

import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.MedPassCache
import com.syleza.careagapeseniorhomes.core.MedPassOutbox
import com.syleza.careagapeseniorhomes.core.MedPassSync
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.MedPassItem
import com.syleza.careagapeseniorhomes.data.model.MedPassRecordRequest
import com.syleza.careagapeseniorhomes.data.model.PickerOption
import com.syleza.careagapeseniorhomes.ui.BaseViewModel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The MAR worklist logic.
 *
 * When the server cannot be reached, a pass is recorded on the device and queued for
 * [MedPassSync] to push through later.
 */
class MedPassViewModel : BaseViewModel() {

    val passes = MutableStateFlow<UiState<List<MedPassItem>>>(UiState.Loading)
    val facilityName = MutableStateFlow("")
    val message = MutableStateFlow<String?>(null)
    val messageIsError = MutableStateFlow(false)
    val witnesses = MutableStateFlow<List<PickerOption>>(emptyList())
    val online = App.instance.medPassSync.online

    /** Live view of the on-device record outbox. */
    val outbox = App.instance.medPassOutbox.entries

    private val cache = MedPassCache(App.instance)

    /**
     * Age of the data currently on screen when it came from the on-device cache, or null when
     * it came from the server (or nothing has loaded yet).
     */
    val cacheAge = MutableStateFlow<String?>(null)

    fun refresh() {
        // Runs separately from the worklist load, so a failure fetching the title cannot block the
        // MAR.
        launch {
            try {
                val session = session()
                facilityName.value = session.facilityName
            } catch (_: Exception) {
                // The MAR itself is the important part; the facility title is cosmetic here.
            }
        }

        launch {
            passes.value = UiState.Loading
            // session() is called outside the try, so a failure here is not turned into the cached
            // fallback or an Error state.
            val session = session()
            try {
                val server = ApiClient.create(ClinicalApi::class.java).getDuePasses(session.facilityId)
                // The snapshot is written only after a successful fetch, so the cache always holds
                // the last online worklist.
                cache.save(session.facilityId, server)
                // Clearing the age marks the list as live; a stale label would otherwise stay from
                // an earlier offline load.
                cacheAge.value = null
                passes.value = UiState.Ready(server)
            } catch (failure: Exception) {
                // Fall back to the snapshot from the last time this screen loaded online
                // rather than showing nothing.
                val cached = cache.load(session.facilityId)
                if (cached != null) {
                    // Only the cached branch overlays the outbox; the server list is shown as
                    // returned.
                    cacheAge.value = MedPassCache.ageLabel(cached)
                    // Layer pending local recordings on top so a queued pass does not vanish
                    // from the worklist.
                    passes.value = UiState.Ready(overlayLocal(cached.items.toList()))
                } else {
                    // Reset here too, so an older cache label is not shown beside the error.
                    cacheAge.value = null
                    passes.value = UiState.Error(BaseViewModel.friendlyMessage(failure))
                }
            }
        }
    }

    /**
     * Shows each pending on-device recording as a display overlay on its pass: the last pending
     * entry per medPassId sets the displayed status, and the pass is marked as waiting to sync.
     * The outbox itself is not changed.
     */
    private fun overlayLocal(items: List<MedPassItem>): List<MedPassItem> {
        // associateBy keeps the last entry for a duplicate medPassId, so the newest pending
        // recording wins the overlay.
        val pending = App.instance.medPassOutbox.pending().associateBy { it.medPassId }
        // With nothing queued the cached list is returned unchanged, so no copies are made.
        if (pending.isEmpty()) return items
        return items.map { item ->
            val entry = pending[item.medPassId] ?: return@map item
            item.copy(status = entry.status, statusNote = "recorded on this phone - waiting to sync")
        }
    }

    /** Loads the possible witnesses for controlled-substance passes. */
    fun loadWitnesses() {
        launch {
            try {
                val session = session()
                witnesses.value = ApiClient.create(ClinicalApi::class.java)
                    .getControlledWitnesses(session.facilityId, session.userId)
            } catch (_: Exception) {
                // Leave the witness list as it is.
            }
        }
    }

    /**
     * Tries the server first, and on any failure records the pass on the device and queues it
     * for sync.
     */
    fun record(item: MedPassItem, status: String, notes: String?, witnessId: Int? = null) {
        launch {
            // Read before the try, so the queued entry below can use the same userId.
            val session = session()
            try {
                val response = ApiClient.create(ClinicalApi::class.java).recordPass(
                    MedPassRecordRequest(item.medPassId, status, notes, witnessId, session.userId)
                )
                // A reachable server that refuses the pass is not queued; only exceptions fall
                // through to the outbox.
                if (response.ok) {
                    messageIsError.value = false
                    message.value = "Recorded as $status."
                    // Reloads the worklist so the recorded status comes from the server.
                    refresh()
                } else {
                    messageIsError.value = true
                    message.value = response.message ?: "The server would not accept this pass."
                }
                // Skips the outbox path below after any server answer, accepted or refused.
                return@launch
            } catch (_: Exception) {
                // Timeout / unreachable / anything else: queue it.
            }

            // Record it now, with the current time, in the on-device outbox.
            try {
                App.instance.medPassOutbox.add(
                    MedPassOutbox.Entry(
                        medPassId = item.medPassId,
                        status = status,
                        notes = notes,
                        witnessId = witnessId,
                        userId = session.userId,
                        clientRecordedDate = MedPassSync.utcNowIso(),
                        label = item.headerLine,
                    )
                )
            } catch (_: IOException) {
                // Neither sent nor saved: the pass is not recorded, and the user is told so.
                messageIsError.value = true
                message.value = "No signal, and this phone could not save the pass - $status was not recorded."
                return@launch
            }

            // The offline queue is reported as a success, not an error.
            messageIsError.value = false
            message.value = "No signal - recorded as $status and queued. It will sync automatically."

            // Try to push the queue right away.
            App.instance.medPassSync.drain()
        }
    }

    /** Removes a rejected entry from the on-device outbox. */
    fun dismissRejected(clientEntryId: String) {
        // Only entries the sync marked as rejected are meant to be removed here.
        launch { App.instance.medPassOutbox.dismissRejected(clientEntryId) }
    }

    /** Manual "try now" — re-runs the sync drain on demand. */
    fun retrySync() {
        // Same drain the automatic sync uses; calling it with an empty outbox is harmless only if
        // drain tolerates that.
        launch { App.instance.medPassSync.drain() }
    }
}
