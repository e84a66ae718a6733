/*
 * Punch outcome; it defaults to failure with no message or verify result.
 */
package com.syleza.careagapeseniorhomes.data.model

data class PunchResult(
    val ok: Boolean = false,
    val message: String? = null,
    val verifyResult: String? = null,
)
