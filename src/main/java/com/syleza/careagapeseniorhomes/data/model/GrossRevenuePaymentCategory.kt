/*
 * Models a payment category that may arrive as a full record or as a dropdown Text/Value pair.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

data class GrossRevenuePaymentCategory(
    @SerializedName("GrossRevenuePaymentCategoryId") val grossRevenuePaymentCategoryId: Int = 0,
    @SerializedName("CategoryName") val categoryName: String? = null,
    val Text: String? = null,
    val Value: Int = 0
) {
    /**
     * The id falls back to Value only when it is 0, and the name falls back to Text only when it
     * is null.
     */
    fun fromDropdown(): GrossRevenuePaymentCategory = copy(
        grossRevenuePaymentCategoryId = grossRevenuePaymentCategoryId.takeIf { it != 0 } ?: Value,
        categoryName = categoryName ?: Text
    )
}
