/*
 * One SMS message row; text fields default to empty and Status to null.
 */
package com.syleza.careagapeseniorhomes.data.model

data class SmsMessageMobile(
    val SmsMessageId: Int = 0,
    val Message: String = "",
    val SentBy: String = "",
    val UpdatedDate: String = "",
    val Status: String? = null,
)
