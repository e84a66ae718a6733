package com.syleza.careagapeseniorhomes.core

import java.net.URI
import java.util.Locale

/**
 * Normalizes image URLs for Android on the emulator.
 *
 * Resolution rules:
 * 1. Blank / explicit placeholder -> null (caller falls back to glyph)
 * 2. Path-only (e.g. /uploads/avatars/...) -> resolved against web base
 * 3. Any URL on a dev-LAN host (localhost, 127.x, 192.168.x, 10.x,
 *    172.16-31.x) whose host does **not** match the configured web base host
 *    is remapped to the configured web base.
 * 4. `://localhost` and `://127.0.0.1` -> `://` + [loopbackAlias] (the emulator's 10.0.2.2)
 */
object ImageUrls {
    /** The host that reaches this machine's loopback; a host that is this machine sets "localhost". */
    @Volatile var loopbackAlias: String = "10.0.2.2"

    fun resolve(path: String?): String? {
        val url = path?.takeIf { it.isNotBlank() } ?: return null
        if (url.endsWith("no-image.png", ignoreCase = true)) return null

        val absolute = when {
            url.startsWith("http://", ignoreCase = true) ||
                url.startsWith("https://", ignoreCase = true) -> url
            else -> {
                val base = ApiClient.webBaseUrl.trimEnd('/')
                if (base.isBlank()) return null
                val rooted = if (url.startsWith("/")) url else "/$url"
                base + rooted
            }
        }

        return (remapDevHost(absolute) ?: absolute)
            .replace("://localhost", "://$loopbackAlias", ignoreCase = true)
            .replace("://127.0.0.1", "://$loopbackAlias")
    }

    /**
     * If [absolute] points at a dev/LAN host that does not match the configured
     * web base, rewrite it to the configured web base, keeping path and query.
     * Returns null when no remap applies.
     */
    private fun remapDevHost(absolute: String): String? {
        val base = ApiClient.webBaseUrl.trimEnd('/')
        if (base.isBlank()) return null
        return try {
            val uri = URI(absolute)
            val host = uri.host?.lowercase(Locale.ROOT) ?: return null
            if (!isDevHost(host)) return null
            val baseUri = URI(if (base.contains("://")) base else "https://$base")
            val baseHost = baseUri.host?.lowercase(Locale.ROOT) ?: return null
            if (sameHost(host, baseHost)) return null
            val path = (uri.rawPath ?: "").ifBlank { "/" }
            val query = uri.rawQuery?.let { "?$it" } ?: ""
            base + path + query
        } catch (_: Exception) {
            null
        }
    }

    private fun isDevHost(host: String): Boolean {
        if (host == "localhost") return true
        val parts = host.split('.')
        if (parts.size != 4) return false
        val nums = parts.map { it.toIntOrNull() ?: return false }
        if (nums.any { it !in 0..255 }) return false
        return when {
            nums[0] == 127 -> true
            nums[0] == 10 -> true
            nums[0] == 172 && nums[1] in 16..31 -> true
            nums[0] == 192 && nums[1] == 168 -> true
            else -> false
        }
    }

    private fun sameHost(a: String, b: String): Boolean =
        normalizeHost(a) == normalizeHost(b)

    private fun normalizeHost(h: String): String = when (h) {
        "localhost", "10.0.2.2", "127.0.0.1" -> "loopback"
        else -> h
    }
}
