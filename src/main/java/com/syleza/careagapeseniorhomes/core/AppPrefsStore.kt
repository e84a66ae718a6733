package com.syleza.careagapeseniorhomes.core

import android.content.Context
import android.util.Base64
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class AppPrefsStore(private val context: Context) {
    internal object K {
        val themeMode = stringPreferencesKey("themeMode")
        /** App-lock opt-in flag. */
        val appLock = booleanPreferencesKey("biometricLock")
        val autoLockDelay = stringPreferencesKey("autoLockDelay")
        /**
         * PBKDF2-HMAC-SHA256 salt + derived key for the on-device PIN lock. The raw
         * PIN is never persisted.
         */
        val pinSalt = stringPreferencesKey("pinSalt")
        val pinHash = stringPreferencesKey("pinHash")
        val failedPinAttempts = intPreferencesKey("failedPinAttempts")
        /** Epoch ms of last recorded user activity. */
        val lastActiveAt = longPreferencesKey("lastActiveAt")
    }

    companion object {
        private const val ITERATIONS = 120_000
        /**
         * 256 bits gives a 32-byte key, which is stored as 44 Base64 characters.
         */
        private const val KEY_BITS = 256

        /** Maximum failed PIN attempts. */
        const val MAX_PIN_ATTEMPTS = 5

        /** PIN length bounds. */
        const val MIN_PIN_LENGTH = 4
        const val MAX_PIN_LENGTH = 6

        private fun hash(pin: String, salt: ByteArray): ByteArray =
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(PBEKeySpec(pin.toCharArray(), salt, ITERATIONS, KEY_BITS))
                .encoded

        /** Compares equal-length arrays without an early exit to resist timing attacks. */
        private fun constantTimeEquals(a: ByteArray, b: ByteArray): Boolean {
            // Only a length mismatch exits early. Equal-length arrays are always scanned in full.
            if (a.size != b.size) return false
            var diff = 0
            // OR-ing each XOR keeps any differing bit, so diff stays 0 only if every byte matches.
            for (i in a.indices) diff = diff or (a[i].toInt() xor b[i].toInt())
            return diff == 0
        }

        /**
         * NO_WRAP keeps the value on one line. unB64 decodes with the same flag.
         */
        private fun ByteArray.b64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

        private fun String.unB64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)
    }

    val prefs: Flow<AppPrefs> = context.appPrefsStore.data.map { prefs ->
        AppPrefs(
            themeMode = ThemeMode.from(prefs[K.themeMode]),
            appLock = prefs[K.appLock] ?: false,
            autoLockDelay = AutoLockDelay.from(prefs[K.autoLockDelay]),
            // "has a PIN" is a non-empty persisted hash.
            hasPin = !prefs[K.pinHash].isNullOrEmpty(),
            failedPinAttempts = prefs[K.failedPinAttempts] ?: 0,
        )
    }

    /** Returns the current snapshot. */
    suspend fun current(): AppPrefs = prefs.first()

    suspend fun setThemeMode(mode: ThemeMode) {
        // The enum name is what gets stored, so renaming a constant changes the value read back by
        // from.
        context.appPrefsStore.edit { it[K.themeMode] = mode.name }
    }

    suspend fun setAppLock(enabled: Boolean) {
        context.appPrefsStore.edit { it[K.appLock] = enabled }
    }

    suspend fun setAutoLockDelay(delay: AutoLockDelay) {
        context.appPrefsStore.edit { it[K.autoLockDelay] = delay.name }
    }

    /** Records the current time as the last user activity. */
    suspend fun markActive() {
        context.appPrefsStore.edit { it[K.lastActiveAt] = System.currentTimeMillis() }
    }

    /** Epoch ms of the last recorded activity, or 0 if none was recorded. */
    suspend fun lastActiveAt(): Long = context.appPrefsStore.data.first()[K.lastActiveAt] ?: 0L

    /** Hashes [pin] with a fresh salt and persists it. */
    suspend fun setPin(pin: String) {
        // A fresh 16-byte salt on every call means setting the same PIN again stores a different
        // hash.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // 120,000 PBKDF2 rounds are CPU-heavy, so the work runs on Default and not on the caller's
        // dispatcher.
        val derived = withContext(Dispatchers.Default) { hash(pin, salt) }
        // The salt, hash and counter reset are written in one edit, so the stored salt and hash
        // always belong together.
        context.appPrefsStore.edit {
            it[K.pinSalt] = salt.b64()
            it[K.pinHash] = derived.b64()
            it[K.failedPinAttempts] = 0
        }
    }

    suspend fun clearPin() {
        context.appPrefsStore.edit {
            // Removing the hash makes hasPin false in prefs.
            it.remove(K.pinSalt)
            it.remove(K.pinHash)
            it[K.failedPinAttempts] = 0
        }
    }

    /** Constant-time verification against the stored salt + hash. */
    suspend fun verifyPin(pin: String): Boolean {
        val data = context.appPrefsStore.data.first()
        // If the salt or the hash is missing, no PIN is set, so verification always fails rather
        // than accepting any input.
        val salt = (data[K.pinSalt] ?: return false).unB64()
        val expected = (data[K.pinHash] ?: return false).unB64()
        // The candidate must be hashed with the stored salt and the same iteration count and key
        // length. Otherwise a correct PIN would not match.
        val actual = withContext(Dispatchers.Default) { hash(pin, salt) }
        return constantTimeEquals(actual, expected)
    }

    /** Increments the failed-attempt counter and returns the new count. */
    suspend fun registerFailedPin(): Int {
        var count = 0
        context.appPrefsStore.edit {
            // The read and the increment happen inside one edit transaction, so two failures
            // recorded at once cannot both read the same old value and lose a count. The result is
            // carried out through count.
            count = (it[K.failedPinAttempts] ?: 0) + 1
            it[K.failedPinAttempts] = count
        }
        return count
    }

    suspend fun resetFailedPin() {
        context.appPrefsStore.edit { it[K.failedPinAttempts] = 0 }
    }
}
