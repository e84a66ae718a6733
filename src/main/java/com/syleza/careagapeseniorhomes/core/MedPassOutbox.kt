package com.syleza.careagapeseniorhomes.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Persistent offline outbox for med-pass recording.
 *
 * A disk-backed queue that survives app restarts. Each entry carries a stable
 * UUID (`clientEntryId`) that identifies the recording attempt.
 *
 * Persists to a single JSON file (`filesDir/medpass_outbox.json`).  Writes go
 * through a `.tmp` → rename swap, falling back to a direct write if the rename
 * fails.  The in-memory StateFlow is updated after each disk write so observers
 * see a consistent snapshot.
 */
class MedPassOutbox(private val context: Context) {

    companion object {
        private const val FILE_NAME = "medpass_outbox.json"

        /** Offline recording window, in hours. */
        const val OFFLINE_WINDOW_HOURS = 12
    }

    data class Entry(
        /** Stable client-generated identity for this recording attempt. */
        val clientEntryId: String = UUID.randomUUID().toString(),
        val medPassId: Int,
        val status: String,
        val notes: String?,
        val witnessId: Int?,
        /** Logged-in carer's user_id at record time. */
        val userId: Int,
        /** Timestamp of the recording attempt. */
        val clientRecordedDate: String,
        /** Display label shown in the outbox sheet. */
        val label: String? = null,
        /**
         * Set when the backend permanently rejected this entry.
         * Null = still pending.
         */
        val rejectedMessage: String? = null,
    ) {
        val isRejected: Boolean get() = rejectedMessage != null
    }

    private val gson  = Gson()
    private val mutex = Mutex()
    /**
     * A fresh File is built on each access, so filesDir is resolved lazily.
     */
    private val file  get() = File(context.filesDir, FILE_NAME)

    private val _entries = MutableStateFlow<List<Entry>>(emptyList())
    val entries: StateFlow<List<Entry>> = _entries.asStateFlow()

    /** Load persisted entries from disk into the in-memory StateFlow. */
    suspend fun load() = withContext(Dispatchers.IO) {
        mutex.withLock { _entries.value = readFile() }
    }

    private fun readFile(): List<Entry> {
        return try {
            // A missing file means an empty queue; unreadable or malformed JSON also yields an
            // empty list rather than an error.
            if (!file.exists()) return emptyList()
            val type = object : TypeToken<List<Entry>>() {}.type
            // Gson returns null for an empty file, which is mapped to an empty list.
            gson.fromJson<List<Entry>>(file.readText(), type) ?: emptyList()
        } catch (_: Exception) { emptyList() }
    }

    private fun writeFile(list: List<Entry>) {
        try {
            val tmp = File(context.filesDir, "$FILE_NAME.tmp")
            tmp.writeText(gson.toJson(list))
            // If the rename fails, the full list is written straight to the target file, so a
            // crash mid-write can leave that file truncated; the tmp copy is then deleted either
            // way.
            if (!tmp.renameTo(file)) {
                file.writeText(gson.toJson(list))
                tmp.delete()
            }
        } catch (e: Exception) {
            // Callers leave the in-memory queue as it was, so nothing unsaved shows as queued.
            throw IOException("The med-pass outbox could not be saved on this phone.", e)
        }
    }

    /** Append [entry] to the queue and persist immediately; throws IOException if it can't be saved. */
    suspend fun add(entry: Entry) = withContext(Dispatchers.IO) {
        mutex.withLock {
            // Reading, writing and publishing all happen under the mutex, so concurrent adds and
            // removes never lose each other's changes.
            val updated = _entries.value + entry
            // Disk is written before the StateFlow is updated, so observers never see an entry
            // that was not at least attempted on disk.
            writeFile(updated)
            _entries.value = updated
        }
    }

    /** Remove entries whose [clientEntryId] is in [clientEntryIds] and persist. */
    suspend fun remove(clientEntryIds: Collection<String>) {
        withContext(Dispatchers.IO) {
            // An empty id set skips both the lock and a file rewrite.
            if (clientEntryIds.isEmpty()) return@withContext
            mutex.withLock {
                val ids     = clientEntryIds.toSet()
                val updated = _entries.value.filter { it.clientEntryId !in ids }
                writeFile(updated)
                _entries.value = updated
            }
        }
    }

    /** Mark an entry as permanently rejected with the given [message] and persist. */
    suspend fun markRejected(clientEntryId: String, message: String) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // An unknown id leaves the list unchanged, but the file is still rewritten.
                val updated = _entries.value.map {
                    if (it.clientEntryId == clientEntryId) it.copy(rejectedMessage = message)
                    else it
                }
                writeFile(updated)
                _entries.value = updated
            }
        }
    }

    /** Dismiss (discard) a permanently rejected entry. */
    suspend fun dismissRejected(clientEntryId: String) = remove(listOf(clientEntryId))

    /** Snapshot of currently pending (non-rejected) entries. */
    fun pending(): List<Entry> = _entries.value.filter { !it.isRejected }

    /** Snapshot of permanently rejected entries. */
    fun rejected(): List<Entry> = _entries.value.filter { it.isRejected }
}
