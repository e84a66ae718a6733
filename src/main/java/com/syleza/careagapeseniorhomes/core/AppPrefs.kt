package com.syleza.careagapeseniorhomes.core

/**
 * User-facing preferences: theme, app lock, auto-lock delay, whether a PIN is
 * set, and the failed PIN attempt count.
 */
data class AppPrefs(
    val themeMode: ThemeMode = ThemeMode.System,
    val appLock: Boolean = false,
    val autoLockDelay: AutoLockDelay = AutoLockDelay.FiveMinutes,
    val hasPin: Boolean = false,
    val failedPinAttempts: Int = 0,
)
