package com.syleza.careagapeseniorhomes.core

import androidx.compose.ui.graphics.Color

/**
 * Avatar helpers: a colour picked deterministically from a fixed palette
 * by a seed, and initials derived from a name.
 */
object SampleAvatars {

    private val palette = longArrayOf(
        0xFF1E315A,
        0xFF2A4578,
        0xFF007AFF,
        0xFF3A5A9A,
        0xFF5B8FA8,
        0xFF4A6B5C,
        0xFFBB9648,
        0xFF6B7280
    )

    /** Resolve a stable color for any seed. */
    fun color(seed: Int): Color {
        // The sign is dropped before the modulo, so -10 and 10 both give 10 % 8 = 2, the third
        // palette entry.
        val idx = kotlin.math.abs(seed) % palette.size
        return Color(palette[idx])
    }

    /**
     * Initials from a name. "Jane Doe" → "JD";
     * "Kit" → "KI"; null/blank → "".
     */
    fun initials(name: String?): String {
        if (name.isNullOrBlank()) return ""
        // Splitting on runs of whitespace keeps repeated spaces from producing empty parts.
        val parts = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (parts.isEmpty()) return ""
        return when {
            parts.size >= 2 -> {
                // Only the first and last words count, and each gives its first letter. A word
                // without letters adds nothing, so "Jane 123" gives "J".
                val first = parts.first().firstOrNull { it.isLetter() }
                val last  = parts.last().firstOrNull  { it.isLetter() }
                buildString {
                    if (first != null) append(first.uppercaseChar())
                    if (last  != null) append(last.uppercaseChar())
                }
            }
            else -> parts[0].filter { it.isLetter() }.take(2).uppercase()
        }
    }
}
