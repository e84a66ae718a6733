/*
 * Lists the thirteen forms in a fixed order, each as an entry of short code, display label and
 * key. The list is built once, when the object is first used.
 */
package com.syleza.careagapeseniorhomes.data.model

object LicFormCatalog {
    /**
     * The first two entries carry plain codes rather than LIC numbers, and each code and each key
     * appears only once.
     */
    val entries: List<LicFormEntry> = listOf(
        LicFormEntry("Packet", "Admission Packet", "AdmissionPacket"),
        LicFormEntry("Facesheet", "Resident Facesheet", "RptFacesheet"),
        LicFormEntry("LIC 601", "Identification & Emergency Information", "RptIdAndEmergencyInfo"),
        LicFormEntry("LIC 602A", "Physician's Report", "RptPhysicianReport"),
        LicFormEntry("LIC 603A", "Pre-Placement Appraisal", "RptResidentAppraisal"),
        LicFormEntry("LIC 604A", "Admission Agreement", "AdmissionAgreement"),
        LicFormEntry("LIC 405", "Personal Property & Valuables", "RptResidentPersonalProperty"),
        LicFormEntry("LIC 613A", "Personal Rights", "RptResidentPersonalRights"),
        LicFormEntry("LIC 622", "Centrally Stored Medications", "RptCentrallyStroredMedication"),
        LicFormEntry("LIC 624", "Unusual Incident / Injury Report", "RptIncidentReport"),
        LicFormEntry("LIC 624A", "Death Report", "RptDeathReport"),
        LicFormEntry("LIC 625", "Needs & Services Plan (Care Plan)", "CarePlanLic625"),
        LicFormEntry("LIC 9217", "Discharge", "RptDischarge"),
    )
}
