/*
 * Holds a personnel position with its name, code and lock flag; every field has a default.
 */
package com.syleza.careagapeseniorhomes.data.model

data class GenericPersonnelPosition(
    val GenericPersonnelPositionId: Int = 0,
    val PositionName: String? = null,
    val IsLocked: Boolean = false,
    val Code: String? = null
)
