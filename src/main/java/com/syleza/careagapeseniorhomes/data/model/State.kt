/*
 * Holds a state's id together with its short and long names.
 */
package com.syleza.careagapeseniorhomes.data.model

data class State (
    val StateId: Int = 0,
    val ShortName: String? = null,
    val LongName: String? = null
)
