/*
 * Holds one prospect in two forms: stored fields (split names, an ISO follow-up date, a stage
 * code) and display fields (joined names, a stage label, a display date). forEditing fills in the
 * stored fields that are missing from the display fields so an edit form starts filled. The
 * display getters read the other way, preferring display fields and falling back to the split
 * names.
 */
package com.syleza.careagapeseniorhomes.data.model

data class ProspectMobile(
    val ProspectId: Int = 0,
    val FacilityId: Int = 0,
    val Stage: String = ProspectStages.INQUIRY,   // stored stage CODE
    val Source: String? = null,
    val ContactFirstName: String? = null,
    val ContactLastName: String? = null,
    val ContactPhone: String? = null,
    val ContactEmail: String? = null,
    val ProspectFirstName: String? = null,
    val ProspectLastName: String? = null,
    val ProspectBirthDate: String? = null,
    val CareNeeds: String? = null,
    val NextFollowUpDate: String? = null,        // ISO date
    val Notes: String? = null,
    // Display fields
    val ProspectName: String = "",
    val ContactName: String = "",
    val StageLabelText: String = "",
    val StrNextFollowUpDate: String = "",        // NextFollowUpDate in display form
) {
    /** Split-name form prefilled for edit, with missing fields derived from the display fields. */
    fun forEditing(): ProspectMobile {
        // Each step replaces p with a copy, so the receiver stays unchanged and each later check
        // sees the earlier fills.
        var p = this
        // Names are derived only when both halves are null; one present half blocks the split.
        if (p.ProspectFirstName == null && p.ProspectLastName == null) {
            val (f, l) = splitName(ProspectName)
            p = p.copy(ProspectFirstName = f, ProspectLastName = l)
        }
        if (p.ContactFirstName == null && p.ContactLastName == null) {
            val (f, l) = splitName(p.ContactName)
            p = p.copy(ContactFirstName = f, ContactLastName = l)
        }
        // Only null triggers conversion; an empty string is kept as it is.
        if (p.NextFollowUpDate == null) {
            p = p.copy(NextFollowUpDate = displayDateToIso(p.StrNextFollowUpDate))
        }
        // A label such as "Tour Scheduled" is not the code "TourScheduled", so isKnown fails and
        // the stage becomes "Inquiry".
        if (!ProspectStages.isKnown(p.Stage)) {
            p = p.copy(Stage = ProspectStages.INQUIRY)
        }
        return p
    }

    val displayName: String
        get() = ProspectName.ifBlank { listOfNotNull(ProspectFirstName, ProspectLastName).joinToString(" ").ifBlank { "Prospect" } }

    val displayContact: String
        get() = ContactName.ifBlank { listOfNotNull(ContactFirstName, ContactLastName).joinToString(" ") }
}
