package com.syleza.careagapeseniorhomes.data.model

/**
 * Every field has a default, so instances build from partial data.
 */
data class Invoice(
    val InvoiceId: Int = 0,
    val FacilityId: Int = 0,
    val FacilityResidentId: Int = 0,
    val IsBillSwitch: Boolean = false,
    val IsBillSwitchContact2: Boolean = false,
    val BillStreetAddress: String? = null,
    val BillCity: String? = null,
    val BillZip: String? = null,
    val BillCountry: String? = null,
    val BillEmailAddress: String? = null,
    val InvoiceNumber: String? = null,
    val InvoiceDate: String? = null,
    val DueDate: String? = null,
    val Terms: String? = null,
    val BalanceDue: Double? = null,
    val BillingFacilityName: String? = null,
    val UpdateRemarks: String? = null,
    val Status: String? = null,
    val FacilityResidentName: String? = null,
    val FacilityName: String? = null,
    val BillAddress: String? = null,
    val UpdatedById: Int = 0,
    val CreatedDate: String? = null,
    val CreatedById: Int = 0,
    val IsDeleted: Boolean = false,
    val CommunityCareAgency: String? = null,
    val InvoiceLevelId: Int? = null,
    val FooterNote: String? = null,
    val ReminderNote: String? = null
) {
    /**
     * Uses the invoice number when it has any non-blank text, otherwise falls back to the numeric
     * id, so a blank number "  " with id 12 shows "Invoice #12".
     */
    val displayNumber: String get() = if (!InvoiceNumber.isNullOrBlank()) "Invoice $InvoiceNumber" else "Invoice #$InvoiceId"
    /**
     * A missing balance shows as zero; grouping and two decimals come from the default locale,
     * e.g. 1234.5 gives "$1,234.50".
     */
    val displayBalance: String get() = "$${"%,.2f".format(BalanceDue ?: 0.0)}"
}
