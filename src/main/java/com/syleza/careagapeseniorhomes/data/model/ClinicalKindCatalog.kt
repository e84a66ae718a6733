/*
 * Lists the fixed clinical record categories, each giving a display title, a lowercase kind key
 * and labels for two fields.
 */
package com.syleza.careagapeseniorhomes.data.model

object ClinicalKindCatalog {
    /**
     * Each of the eleven entries has a distinct kind key with no spaces; the cash entry, for
     * example, labels its fields Debit amount and Credit amount.
     */
    val entries: List<ClinicalKind> = listOf(
        ClinicalKind("Pharmacy list", "pharmacy", "Pharmacy name", "Contact information"),
        ClinicalKind("Stored medications", "storedmedications", "Prescription number", "Pharmacy"),
        ClinicalKind("Medication destruction", "destructions", "Prescription number", "Pharmacy"),
        ClinicalKind("Personal property", "property", "Property number", "Notes"),
        ClinicalKind("Removed valuables", "removedvaluables", "Removed item number", "Notes"),
        ClinicalKind("Resident cash", "cash", "Debit amount", "Credit amount"),
        ClinicalKind("CBSE", "cbse", "Trainer", "Report email"),
        ClinicalKind("Living contacts", "livingcontacts", "Telephone", "Address"),
        ClinicalKind("Responsible contacts", "responsiblecontacts", "Telephone", "Email"),
        ClinicalKind("Emergency contacts", "emergencycontacts", "Telephone", "Notes"),
        ClinicalKind("Restriction contacts", "restrictioncontacts", "Authorization (Authorized/Not authorized)", "Notes")
    )
}
