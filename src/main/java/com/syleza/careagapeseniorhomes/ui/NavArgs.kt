package com.syleza.careagapeseniorhomes.ui

import androidx.navigation.NavBackStackEntry

// Kept apart from Nav.kt so the route adapters that read arguments compile on their own.

/** Reads a nav arg (string or IntType) as an Int; 0 when it is missing or not a number. */
internal fun NavBackStackEntry.argInt(key: String): Int =
    @Suppress("DEPRECATION") arguments?.get(key)?.toString()?.toIntOrNull() ?: 0
