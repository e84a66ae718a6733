/*
 * Module-internal value record of three strings: code, label and key.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

internal data class PersonnelLicForm(
    val code: String,
    val label: String,
    val key: String
)
