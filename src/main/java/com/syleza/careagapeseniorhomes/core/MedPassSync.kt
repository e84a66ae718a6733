package com.syleza.careagapeseniorhomes.core

import android.content.Context
import com.syleza.careagapeseniorhomes.data.api.ClinicalApi
import com.syleza.careagapeseniorhomes.data.model.MedPassRecordRequest
import com.syleza.careagapeseniorhomes.data.model.MedPassSyncRequest
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Drains the med-pass [MedPassOutbox] to api/MedPass/SyncOffline: accepted entries leave the
 * queue, rejected ones are marked with the server's message. [online] turns false when the
 * server cannot be reached and true again on its next answer.
 */
class MedPassSync(private val context: Context, private val outbox: MedPassOutbox) {

    companion object {
        /**
         * Always UTC with a literal 'Z', in the "yyyy-MM-ddTHH:mm:ssZ" shape, whatever the device
         * zone.
         */
        fun utcNowIso(): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date())
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later drains.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serialises drains so start and onForeground cannot send the same pending entries twice.
     */
    private val mutex = Mutex()
    /**
     * Starts true, so the app shows online until a send actually fails.
     */
    private val _online = MutableStateFlow(true)
    val online: StateFlow<Boolean> = _online.asStateFlow()

    /** Restores the persisted queue, then tries to send it. */
    fun start() {
        scope.launch {
            outbox.load()
            drain()
        }
    }

    fun onForeground() {
        scope.launch { drain() }
    }

    suspend fun drain() = mutex.withLock {
        val pending = outbox.pending()
        // Without a session token nothing is sent and online is left as it was.
        if (pending.isEmpty() || SessionHolder.token.isEmpty()) return@withLock
        val request = MedPassSyncRequest(pending.map {
            MedPassRecordRequest(it.medPassId, it.status, it.notes, it.witnessId, it.userId,
                it.clientEntryId, it.clientRecordedDate)
        })
        try {
            val result = ApiClient.create(ClinicalApi::class.java).syncOfflinePasses(request)
            _online.value = true
            outbox.remove(result.Accepted)
            // A rejected entry with no ClientEntryId is not marked and stays pending.
            result.Rejected.forEach { r ->
                r.ClientEntryId?.let { outbox.markRejected(it, r.Message ?: "Rejected") }
            }
        } catch (_: IOException) {
            // IOException is caught before the general Exception, so only network failures mark
            // the app offline; the queue is kept.
            _online.value = false
        } catch (_: Exception) {
            // The server answered with an error: it is reachable, the queue stays for the next try.
            _online.value = true
        }
    }
}
