/*
 * Defines the string routes used for navigation: each constant with {name} placeholders is a
 * destination pattern, and the function beside it fills the same placeholders with concrete values
 * so callers can build a route to navigate to. A pattern and its builder must stay in step segment
 * for segment, because a built string that no longer fits its pattern matches no destination.
 * Titles, URLs and endpoints go through Uri.encode so each stays within one path segment, while
 * ids, sections and kinds are inserted directly.
 */
package com.syleza.careagapeseniorhomes.ui

import android.net.Uri

/** All navigation routes in one place. */
object Routes {
    const val Login = "login"
    const val AdminHome = "adminHome"
    const val CaregiverHome = "caregiverHome"
    const val CustomizeHome = "customizeHome"
    const val Residents = "residents"
    const val ResidentsInactive = "residentsInactive"
    /**
     * The braced name is the argument key read back from the route, so it must match the
     * placeholder in every related pattern; for example residentHub(12) gives "resident/12".
     */
    const val ResidentHub = "resident/{residentId}"
    fun residentHub(id: Int) = "resident/$id"
    /**
     * Section is inserted unencoded, so callers pass a value that forms a single path segment;
     * residentEdit(5, "contacts") gives "resident/5/edit/contacts".
     */
    const val ResidentEdit = "resident/{residentId}/edit/{section}"
    fun residentEdit(id: Int, section: String) = "resident/$id/edit/$section"
    const val Personnel = "personnel"
    const val PersonnelHub = "personnel/{personnelId}"
    fun personnelHub(id: Int) = "personnel/$id"
    const val PersonnelEdit = "personnel/{personnelId}/edit"
    fun personnelEdit(id: Int) = "personnel/$id/edit"
    const val PersonnelFacilityInfo = "personnel/{personnelId}/facility"
    fun personnelFacilityInfo(id: Int) = "personnel/$id/facility"
    const val PersonnelOtherInfo = "personnel/{personnelId}/other"
    fun personnelOtherInfo(id: Int) = "personnel/$id/other"
    const val PersonnelDocs = "personnel/{personnelId}/docs"
    fun personnelDocs(id: Int) = "personnel/$id/docs"
    const val PersonnelHealth = "personnel/{personnelId}/health"
    fun personnelHealth(id: Int) = "personnel/$id/health"
    const val PersonnelCriminal = "personnel/{personnelId}/criminal"
    fun personnelCriminal(id: Int) = "personnel/$id/criminal"
    const val PersonnelLicForms = "personnel/{personnelId}/licForms"
    fun personnelLicForms(id: Int) = "personnel/$id/licForms"
    /**
     * Kind is inserted unencoded, like section in ResidentEdit, so it must be one path segment for
     * the pattern to match.
     */
    const val PersonnelSubrecord = "personnel/{personnelId}/sub/{kind}"
    fun personnelSubrecord(id: Int, kind: String) = "personnel/$id/sub/$kind"
    const val Incidents = "incidents"
    const val Chat = "chat"
    const val Profile = "profile"
    const val Settings = "settings"
    const val Invoices = "invoices"
    const val InvoiceEdit = "invoiceEdit/{invoiceId}"
    fun invoiceEdit(id: Int) = "invoiceEdit/$id"
    /**
     * Two ids fill two placeholders in order: invoiceDetailEdit(40, 3) gives
     * "invoice/40/detail/3".
     */
    const val InvoiceDetailEdit = "invoice/{invoiceId}/detail/{detailId}"
    fun invoiceDetailEdit(invoiceId: Int, detailId: Int) = "invoice/$invoiceId/detail/$detailId"
    const val BillingRun = "billingRun"
    const val Calendar = "calendar"
    const val Prospects = "prospects"
    const val ProspectEdit = "prospectEdit/{prospectId}"
    fun prospectEdit(id: Int) = "prospectEdit/$id"
    const val Appointments = "appointments"
    const val Rooms = "rooms"
    const val MedPass = "medPass"
    const val Documents = "documents"
    const val Sms = "sms"
    const val Events = "events"
    const val Holidays = "holidays"
    const val OffDays = "offDays"
    const val ResidentDocs = "resident/{residentId}/docs"
    fun residentDocs(id: Int) = "resident/$id/docs"
    const val ResidentLicForms = "resident/{residentId}/licForms"
    fun residentLicForms(id: Int) = "resident/$id/licForms"
    const val ResidentLicRecord = "resident/{residentId}/licRecord/{kind}"
    fun residentLicRecord(id: Int, kind: String) = "resident/$id/licRecord/$kind"
    const val ResidentClinical = "resident/{residentId}/clinical/{kind}"
    fun residentClinical(id: Int, kind: String) = "resident/$id/clinical/$kind"
    const val ResidentInvoices = "resident/{residentId}/invoices"
    fun residentInvoices(id: Int) = "resident/$id/invoices"
    const val ResidentMeds = "resident/{residentId}/meds"
    fun residentMeds(id: Int) = "resident/$id/meds"
    const val ResidentAdl = "resident/{residentId}/adl"
    fun residentAdl(id: Int) = "resident/$id/adl"
    const val ResidentAdlToday = "resident/{residentId}/adlToday"
    fun residentAdlToday(id: Int) = "resident/$id/adlToday"
    const val ResidentAdlDownload = "resident/{residentId}/adlDownload"
    fun residentAdlDownload(id: Int) = "resident/$id/adlDownload"
    /**
     * openAdd is a query argument rather than a path segment; the builder always writes it,
     * defaulting to false, so residentProgressNotes(7) gives
     * "resident/7/progressNotes?openAdd=false".
     */
    const val ResidentProgressNotes = "resident/{residentId}/progressNotes?openAdd={openAdd}"
    fun residentProgressNotes(id: Int, openAdd: Boolean = false) = "resident/$id/progressNotes?openAdd=$openAdd"
    const val ResidentProgressNotesDownload = "resident/{residentId}/progressNotesDownload"
    fun residentProgressNotesDownload(id: Int) = "resident/$id/progressNotesDownload"
    const val ResidentIncidents = "resident/{residentId}/incidents"
    fun residentIncidents(id: Int) = "resident/$id/incidents"
    const val ResidentIncidentEdit = "resident/{residentId}/incident/{incidentId}"
    fun residentIncidentEdit(id: Int, incidentId: Int) = "resident/$id/incident/$incidentId"
    const val ResidentDischarges = "resident/{residentId}/discharges"
    fun residentDischarges(id: Int) = "resident/$id/discharges"
    const val ResidentDischargeEdit = "resident/{residentId}/discharge/{dischargeId}"
    fun residentDischargeEdit(id: Int, dischargeId: Int) = "resident/$id/discharge/$dischargeId"
    const val ResidentDeathReport = "resident/{residentId}/deathReport"
    fun residentDeathReport(id: Int) = "resident/$id/deathReport"
    const val ResidentTransfer = "resident/{residentId}/transfer"
    fun residentTransfer(id: Int) = "resident/$id/transfer"
    const val ResidentMoveOut = "resident/{residentId}/moveOut"
    fun residentMoveOut(id: Int) = "resident/$id/moveOut"
    const val ResidentAdd = "residentAdd"
    // Time clock (no args).
    const val TimeClock = "timeClock"
    /**
     * Uses its own top-level prefix rather than "resident/", so it is a separate destination from
     * ResidentHub even for the same id.
     */
    const val CaregiverResident = "caregiverResident/{residentId}"
    fun caregiverResident(id: Int) = "caregiverResident/$id"
    const val StaffRoster = "staffRoster"
    // Chat thread; the title is URL-encoded into the route.
    const val ChatThread = "chatThread/{conversationId}/{title}"
    /**
     * Encoding turns a slash in the title into %2F, so a title such as "Night/Day" stays in the
     * {title} segment instead of adding a segment that would break the match.
     */
    fun chatThread(conversationId: Int, title: String) =
        "chatThread/$conversationId/${Uri.encode(title)}"
    const val FacilityPicker = "facilityPicker"
    const val Reports = "reports"
    const val ExecutiveSummary = "executiveSummary"
    const val GrossRevenue = "grossRevenue"
    const val ControlledCounts = "controlledCounts"
    const val FacilityActivities = "activities"
    const val Website = "website"
    /**
     * Both values are encoded; a URL's ":" and "/" become %3A and %2F, so the whole URL fills the
     * single {url} segment.
     */
    const val Pdf = "pdf/{title}/{url}"
    fun pdf(title: String, url: String) =
        "pdf/${Uri.encode(title)}/${Uri.encode(url)}"
    // PDF looked up from its API endpoint; title and endpoint are URL-encoded.
    const val PdfResolve = "pdfResolve/{title}/{endpoint}"
    fun pdfResolve(title: String, endpoint: String) =
        "pdfResolve/${Uri.encode(title)}/${Uri.encode(endpoint)}"
    const val FaceEnrol = "faceEnrol"
    // Voice notes (resident-scoped when residentId > 0).
    const val VoiceNote = "voiceNote?residentId={residentId}"
    /**
     * Both branches produce the same shape; zero or a negative id is written as 0, so
     * voiceNote(-3) and voiceNote() both give "voiceNote?residentId=0", while voiceNote(9) gives
     * "voiceNote?residentId=9".
     */
    fun voiceNote(residentId: Int = 0) =
        if (residentId > 0) "voiceNote?residentId=$residentId" else "voiceNote?residentId=0"
    const val AiAssistant = "aiAssistant"
    const val ChatWeb = "chatWeb"
    const val FamilyPortal = "familyPortal"
}
