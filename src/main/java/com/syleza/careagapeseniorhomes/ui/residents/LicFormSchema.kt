/*
 * Maps a form-kind string ("physician", "appraisal" or "rights") to three things: an ordered list
 * of field descriptors, a display title, and the name of the key holding the record's identifier.
 * The three field lists are built once, when the object is first accessed, and every entry goes
 * through the helper t, which defaults the input kind to Text. Callers are expected to pass the
 * same kind string to fields, title and idKey, but each of the three functions sends unrecognized
 * strings to a different fallback. Some keys repeat across the physician and appraisal lists
 * (TBTestType, IsTBPositive, ActionTakenTBTest), so a key is unique only within one list.
 */
package com.syleza.careagapeseniorhomes.ui.residents

/**
 * Static schema for the LIC 602A/603A/613A forms: each field's PascalCase key,
 * its label and its input kind.
 */
object LicFormSchema {

    /**
     * Picks one of three prebuilt lists by an exact, case-sensitive match on kind. Every other
     * value, including "physician", an empty string or "Rights", takes the else branch and yields
     * the 602A physician list. Entries keep their declaration order, so a caller that renders in
     * list order shows the fields in the sequence written below. Each call returns the same
     * read-only list instance from listOf rather than a fresh copy per call. For example,
     * fields("rights").size is 9, counting from IsResident through ComplaintAgencyTelephone.
     */
    fun fields(kind: String): List<LicFormField> = when (kind) {
        "appraisal" -> appraisal
        "rights" -> rights
        else -> physician
    }

    /**
     * Unlike fields, this matches "physician" explicitly and sends every other string to the
     * generic "LIC form". So title("Physician") gives "LIC form" while fields("Physician") still
     * gives the 602A list, because the capital P misses both exact matches. The three recognized
     * kinds map as follows: appraisal to 603A, rights to 613A, physician to 602A.
     */
    fun title(kind: String): String = when (kind) {
        "appraisal" -> "LIC 603A"
        "rights" -> "LIC 613A"
        "physician" -> "LIC 602A"
        else -> "LIC form"
    }

    /**
     * Returns the name of the key under which a record of this kind carries its identifier. The
     * fallback here is the personal-right key, so an unrecognized string such as "" gives
     * "FacilityResidentPersonalRightId", while fields("") gives the physician list and title("")
     * gives "LIC form". Only the three recognized strings make fields, title and idKey describe
     * the same form. Note that the rights schema also lists a different identifier,
     * FacilityResidentPersonResponsibleId, as an ordinary editable Text field; that is not what
     * this function returns.
     */
    fun idKey(kind: String): String = when (kind) {
        "physician" -> "FacilityResidentPhysicianReportId"
        "appraisal" -> "FacilityResidentAppraisalId"
        else -> "FacilityResidentPersonalRightId"
    }

    /**
     * Shorthand builder used by every schema entry below. The kind argument defaults to
     * LicFieldKind.Text, so an entry with only two arguments, such as t("TBTestType", "TB test
     * type"), becomes a plain text input. Arguments reach LicFormField positionally in key, label,
     * kind order, and both k and label are String, so swapping them still compiles and would put a
     * label where a key belongs. Because t is a member function, not a property, it can be called
     * from the property initializers that follow it.
     */
    private fun t(k: String, label: String, kind: LicFieldKind = LicFieldKind.Text) = LicFormField(k, label, kind)

    /** LIC 602A physician's report. */
    private val physician: List<LicFormField> = listOf(
        t("DateOfExam", "Date of exam", LicFieldKind.Date),
        t("LengthTimeResidentHasBeenYourPatient", "Length of time as patient"),
        t("ChestXrayResult", "Chest X-ray results", LicFieldKind.Multiline),
        t("IsActiveTBDisease", "Active TB disease", LicFieldKind.Boolean),
        t("IsLatentTBInfection", "Latent TB infection", LicFieldKind.Boolean),
        t("IsNoEvidenceOfTBInfection", "No evidence of TB infection", LicFieldKind.Boolean),
        t("DateOfTBTestGiven", "TB test given date", LicFieldKind.Date),
        t("DateOfTBTestRead", "TB test read date", LicFieldKind.Date),
        t("TBTestType", "TB test type"),
        t("IsTBPositive", "TB positive", LicFieldKind.Boolean),
        t("ActionTakenTBTest", "TB action taken", LicFieldKind.Multiline),
        t("Results", "TB results", LicFieldKind.Multiline),
        t("PrimaryDiagnosisName", "Primary diagnosis"),
        t("PrimaryDiagnosisTreatment", "Primary diagnosis treatment", LicFieldKind.Multiline),
        t("IsPrimaryDiagnosisManageOwnTreatment", "Can manage primary treatment", LicFieldKind.Boolean),
        t("PrimaryDiagnosisMedicalSupervision", "Primary supervision needed", LicFieldKind.Multiline),
        t("SecondaryDiagnosisName", "Secondary diagnosis"),
        t("SecondaryDiagnosisTreatment", "Secondary diagnosis treatment", LicFieldKind.Multiline),
        t("IsSecondaryDiagnosisManageOwnTreatment", "Can manage secondary treatment", LicFieldKind.Boolean),
        t("SecondaryDiagnosisMedicalSupervision", "Secondary supervision needed", LicFieldKind.Multiline),
        t("IsCognitiveConditions", "Cognitive condition", LicFieldKind.Boolean),
        t("CognitiveConditionsSpecify", "Cognitive condition details", LicFieldKind.Multiline),
        t("CognitiveConditionsTreatment", "Cognitive treatment", LicFieldKind.Multiline),
        t("IsCognitiveConditionsManageOwnTreatment", "Can manage cognitive treatment", LicFieldKind.Boolean),
        t("CognitiveConditionsMedicalSupervision", "Cognitive supervision", LicFieldKind.Multiline),
        t("IsContagiousDisease", "Contagious disease", LicFieldKind.Boolean),
        t("ContagiousDiseaseSpecify", "Contagious disease details", LicFieldKind.Multiline),
        t("ContagiousDiseaseTreatment", "Contagious disease treatment", LicFieldKind.Multiline),
        t("IsContagiousDiseaseManageOwnTreatment", "Can manage contagious treatment", LicFieldKind.Boolean),
        t("ContagiousDiseaseMedicalSupervision", "Contagious disease supervision", LicFieldKind.Multiline),
        t("IsInfectiousDisease", "Infectious disease", LicFieldKind.Boolean),
        t("InfectiousDiseaseSpecify", "Infectious disease details", LicFieldKind.Multiline),
        t("IsAllergies", "Allergies", LicFieldKind.Boolean),
        t("AllergiesSpecify", "Allergy details", LicFieldKind.Multiline),
        t("IsOtherConditions", "Other conditions", LicFieldKind.Boolean),
        t("OtherConditionsSpecify", "Other condition details", LicFieldKind.Multiline),
        t("IsFireClearanceAmbulatory", "Fire clearance: ambulatory", LicFieldKind.Boolean),
        t("IsFireClearanceNonAmbulatory", "Fire clearance: non-ambulatory", LicFieldKind.Boolean),
        t("IsFireClearanceBedridden", "Fire clearance: bedridden", LicFieldKind.Boolean),
        t("IsHospiceCare", "Receiving hospice care", LicFieldKind.Boolean),
        t("HospiceCare", "Hospice care details", LicFieldKind.Multiline),
        t("IsPhysicalHealthStatusGood", "Physical health good", LicFieldKind.Boolean),
        t("IsPhysicalHealthStatusFair", "Physical health fair", LicFieldKind.Boolean),
        t("IsPhysicalHealthStatusPoor", "Physical health poor", LicFieldKind.Boolean),
        t("Comments", "Physical health comments", LicFieldKind.Multiline),
        t("SelfCareComments", "Self-care comments", LicFieldKind.Multiline),
        t("MentalHealthComments", "Mental-health comments", LicFieldKind.Multiline),
        t("BehavioralComments", "Behavioral comments", LicFieldKind.Multiline),
        t("AccessComments", "Access-to-items comments", LicFieldKind.Multiline),
        t("MedicationComments", "Medication comments", LicFieldKind.Multiline),
        t("AmbulatoryComments", "Ambulatory comments", LicFieldKind.Multiline),
    )

    /** LIC 603A appraisal. */
    private val appraisal: List<LicFormField> = listOf(
        t("DateCompleted", "Date completed", LicFieldKind.Date),
        t("HealthCondition", "Overall health and dietary limitations", LicFieldKind.Multiline),
        t("PhysicalDisabilities", "Physical disabilities", LicFieldKind.Multiline),
        t("MentalCondition", "Mental condition", LicFieldKind.Multiline),
        t("HealthHistory", "Health history", LicFieldKind.Multiline),
        t("SocialFactors", "Social factors", LicFieldKind.Multiline),
        t("IsOutOfBedAllDay", "Out of bed all day", LicFieldKind.Boolean),
        t("IsInBedPartOfTheTime", "In bed part of the time", LicFieldKind.Boolean),
        t("IsInBedMostOfTheTime", "In bed most of the time", LicFieldKind.Boolean),
        t("IsInBedAllOfTheTime", "In bed all of the time", LicFieldKind.Boolean),
        t("BedStatusRemarks", "Bed status remarks", LicFieldKind.Multiline),
        t("IsHistoryTBApplicantFamily", "TB history in applicant family", LicFieldKind.Boolean),
        t("IsRecentExposureWithTB", "Recent TB exposure", LicFieldKind.Boolean),
        t("TBTestDate", "TB test date", LicFieldKind.Date),
        t("TBTestType", "TB test type"),
        t("IsTBPositive", "TB positive", LicFieldKind.Boolean),
        t("ActionTakenTBTest", "Action taken for TB", LicFieldKind.Multiline),
        t("TBDetails", "TB details", LicFieldKind.Multiline),
        t("IsAmbulatoryStatus", "Resident is ambulatory", LicFieldKind.Boolean),
        t("IsAmbulatoryStatusAbleToWalk", "Able to walk", LicFieldKind.Boolean),
        t("IsAmbulatoryStatusAbleToFollowSignals", "Able to follow evacuation signals", LicFieldKind.Boolean),
        t("IsAmbulatoryStatusAbleToUseEvacuationRoutes", "Able to use evacuation routes", LicFieldKind.Boolean),
        t("IsAmbulatoryStatusAbleToEvacuateQuickly", "Able to evacuate quickly", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesRequiresNoPersonalHelp", "Requires no personal help", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesDifficultyClimbingDescendingStairs", "Difficulty with stairs", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesUsesBraceOrCrutch", "Uses brace or crutch", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesFrailOrSlow", "Frail or slow", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesUsesWalker", "Uses walker", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesUsesWalkerUnassisted", "Uses walker unassisted", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesUsesWheelchair", "Uses wheelchair", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesUsesWheelchairUnassisted", "Uses wheelchair unassisted", LicFieldKind.Boolean),
        t("IsFunctionalCapabilitiesRequiresGrabBarInBathroom", "Requires bathroom grab bar", LicFieldKind.Boolean),
        t("IsOther", "Other functional limitation", LicFieldKind.Boolean),
        t("OtherRemarks", "Other limitation details", LicFieldKind.Multiline),
        t("IsHelpInTransferringInAndOutOfBed", "Help transferring in/out of bed", LicFieldKind.Boolean),
        t("HelpInTransferringInAndOutOfBed", "Transfer help details", LicFieldKind.Multiline),
        t("IsHelpWithBathing", "Help with bathing", LicFieldKind.Boolean),
        t("HelpWithBathing", "Bathing help details", LicFieldKind.Multiline),
        t("IsHelpWithDressing", "Help with dressing", LicFieldKind.Boolean),
        t("HelpWithDressing", "Dressing help details", LicFieldKind.Multiline),
        t("IsCapableOfDoingHouseholdTasks", "Capable of household tasks", LicFieldKind.Boolean),
        t("CapableOfDoingHouseholdTasks", "Household task details", LicFieldKind.Multiline),
        t("IsHelpWithMovingAboutTheFacility", "Help moving about facility", LicFieldKind.Boolean),
        t("HelpWithMovingAboutTheFacility", "Mobility help details", LicFieldKind.Multiline),
        t("IsHelpWithEating", "Help with eating", LicFieldKind.Boolean),
        t("HelpWithEating", "Eating help details", LicFieldKind.Multiline),
        t("IsSpecialDiet", "Special diet", LicFieldKind.Boolean),
        t("SpecialDiet", "Special diet details", LicFieldKind.Multiline),
        t("IsToiletingAssistance", "Toileting assistance", LicFieldKind.Boolean),
        t("ToiletingAssistance", "Toileting details", LicFieldKind.Multiline),
        t("IsCatheterRequired", "Catheter required", LicFieldKind.Boolean),
        t("HelpWithMedicationCatheterRequired", "Catheter details", LicFieldKind.Multiline),
        t("IsHelpWithMedication", "Help with medication", LicFieldKind.Boolean),
        t("HelpWithMedication", "Medication help details", LicFieldKind.Multiline),
        t("IsNeedsSpecialObservation", "Needs special observation", LicFieldKind.Boolean),
        t("NeedsSpecialObservation", "Observation details", LicFieldKind.Multiline),
        t("IsHelpInManagingOwnCashResources", "Help managing cash", LicFieldKind.Boolean),
        t("HelpInManagingOwnCashResources", "Cash-management details", LicFieldKind.Multiline),
        t("IsHelpInParticipatingInActivityPrograms", "Help participating in activities", LicFieldKind.Boolean),
        t("HelpInParticipatingInActivityPrograms", "Activity help details", LicFieldKind.Multiline),
        t("IsSpecialMedicalAttention", "Special medical attention", LicFieldKind.Boolean),
        t("SpecialMedicalAttention", "Medical attention details", LicFieldKind.Multiline),
        t("IsAssistanceInHealthAndMedicalCare", "Assistance in health/medical care", LicFieldKind.Boolean),
        t("AssistanceInHealthAndMedicalCare", "Health care assistance details", LicFieldKind.Multiline),
        t("IsOtherServicesNeededNotIdentifiedAbove", "Other services needed", LicFieldKind.Boolean),
        t("OtherServicesNeededNotIdentifiedAbove", "Other services details", LicFieldKind.Multiline),
        t("IsAdditionalInformation", "Additional information", LicFieldKind.Boolean),
        t("AdditionalInformation", "Additional information details", LicFieldKind.Multiline),
    )

    /** LIC 613A resident's rights. */
    private val rights: List<LicFormField> = listOf(
        t("IsResident", "Acknowledged by resident", LicFieldKind.Boolean),
        t("IsResponsiblePerson", "Acknowledged by responsible person", LicFieldKind.Boolean),
        t("FacilityResidentPersonResponsibleId", "Responsible-person record ID"),
        t("UpdateRemarks", "Internal remarks", LicFieldKind.Multiline),
        t("ComplaintAgencyName", "Licensing complaint agency"),
        t("ComplaintAgencyAddress", "Complaint agency address", LicFieldKind.Multiline),
        t("ComplaintAgencyCity", "Complaint agency city"),
        t("ComplaintAgencyZipCode", "Complaint agency ZIP code"),
        t("ComplaintAgencyTelephone", "Complaint agency telephone"),
    )
}
