package com.syleza.careagapeseniorhomes.data.model

/** Splits a combined name string into (FirstName, LastName). */
fun splitName(full: String): Pair<String?, String?> {
    // Any run of whitespace separates words, so "  Ann  Marie   Lee " gives ["Ann","Marie","Lee"].
    val parts = full.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    if (parts.isEmpty()) return null to null
    val last = parts.last()
    // Every word but the last forms the first name, giving ("Ann Marie", "Lee"). A single word
    // gives (null, "Lee").
    val first = parts.dropLast(1).joinToString(" ").ifEmpty { null }
    return first to last
}

/** "mm/dd/yyyy" -> "yyyy-mm-dd", or null if not a valid-shaped date. */
fun displayDateToIso(value: String): String? {
    // This checks shape only, so "13/45/2024" still converts to "2024-13-45".
    val m = Regex("""^(\d{2})/(\d{2})/(\d{4})$""").matchEntire(value.trim()) ?: return null
    val (mo, d, y) = m.destructured
    return "$y-$mo-$d"
}
