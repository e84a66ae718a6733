/*
 * Describes one invoice as parsed from JSON with Gson, plus two computed labels for display.
 * Annotated fields read the JSON key named in the annotation, and the others read a key matching
 * their own PascalCase name.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * absent from the JSON keep these defaults.
 */
data class Invoice(
    @SerializedName("InvoiceId") val invoiceId: Int = 0,
    val FacilityId: Int = 0,
    @SerializedName("FacilityResidentId") val facilityResidentId: Int = 0,
    val IsBillSwitch: Boolean = false,
    val IsBillSwitchContact2: Boolean = false,
    val BillStreetAddress: String? = null,
    val BillCity: String? = null,
    val BillZip: String? = null,
    val BillCountry: String? = null,
    val BillEmailAddress: String? = null,
    @SerializedName("InvoiceNumber") val invoiceNumber: String? = null,
    @SerializedName("InvoiceDate") val invoiceDate: String? = null,
    @SerializedName("DueDate") val dueDate: String? = null,
    @SerializedName("Terms") val terms: String? = null,
    @SerializedName("BalanceDue") val balanceDue: Double? = null,
    val BillingFacilityName: String? = null,
    val UpdateRemarks: String? = null,
    @SerializedName("Status") val status: String? = null,
    @SerializedName("FacilityResidentName") val facilityResidentName: String? = null,
    val FacilityName: String? = null,
    val BillAddress: String? = null,
    val UpdatedById: Int = 0,
    val CreatedDate: String? = null,
    val CreatedById: Int = 0,
    val IsDeleted: Boolean = false,
    val CommunityCareAgency: String? = null,
    val InvoiceLevelId: Int? = null,
    @SerializedName("FooterNote") val footerNote: String? = null,
    @SerializedName("ReminderNote") val reminderNote: String? = null
) {
    /**
     * A number such as "A12" gives "Invoice A12", while a null or blank number falls back to the
     * id, giving "Invoice #7".
     */
    val displayNumber: String get() = if (!invoiceNumber.isNullOrBlank()) "Invoice $invoiceNumber" else "Invoice #$invoiceId"
    /**
     * A balance of 1234.5 gives "$1,234.50" and a null balance gives "$0.00", with separators
     * following the default locale.
     */
    val displayBalance: String get() = "$${"%,.2f".format(balanceDue ?: 0.0)}"
}
