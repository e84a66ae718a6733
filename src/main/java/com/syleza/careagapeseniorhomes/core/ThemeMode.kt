package com.syleza.careagapeseniorhomes.core

// The app's theme choice: follow the device, or force a mode.
// from() falls back to System for an unknown or missing stored value.
enum class ThemeMode {
    System, Light, Dark;

    companion object {
        /**
         * Matching is exact and case-sensitive: "light" or "DARK" yields System, as does null.
         */
        fun from(raw: String?): ThemeMode = when (raw) {
            "Light" -> Light
            "Dark" -> Dark
            else -> System
        }
    }
}
