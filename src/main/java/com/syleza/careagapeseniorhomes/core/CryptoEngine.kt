package com.syleza.careagapeseniorhomes.core

import android.util.Base64

/** Encodes values that travel as URL path segments (dates in report and chart paths). */
object CryptoEngine {
    /** URL-safe Base64 of the UTF-8 text, unpadded, so it is one path segment. */
    fun encryptPathSegment(plain: String): String =
        Base64.encodeToString(plain.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
