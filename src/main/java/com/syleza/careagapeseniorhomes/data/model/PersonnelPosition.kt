/*
 * Position record whose fields all default to zero or empty text.
 */
package com.syleza.careagapeseniorhomes.data.model

data class PersonnelPosition(
    val Id: Int = 0,
    val PositionName: String = "",
    val Code: String = ""
)
