package com.syleza.careagapeseniorhomes.data.model

data class GrossRevenuePaymentCategory(
    val GrossRevenuePaymentCategoryId: Int = 0,
    val CategoryName: String? = null,
    val Text: String? = null,
    val Value: Int = 0
) {
    /**
     * A zero id takes the dropdown Value, and a null name takes Text. Any other id or name stays
     * as it is.
     */
    fun fromDropdown(): GrossRevenuePaymentCategory = copy(
        GrossRevenuePaymentCategoryId = GrossRevenuePaymentCategoryId.takeIf { it != 0 } ?: Value,
        CategoryName = CategoryName ?: Text
    )
}
