/*
 * SMS recipient with personnel id, name and phone, defaulting to 0 and empty.
 */
package com.syleza.careagapeseniorhomes.data.model

data class SmsRecipientMobile(
    val GenericPersonnelId: Int = 0,
    val Name: String = "",
    val Phone: String = "",
)
