/*
 * Declares the Retrofit service for facility schedules and resident reports: appointments, events,
 * holidays, incidents, discharges and death reports. List calls take page and pageSize path
 * values. Saves POST the same typed model the lists return, while deletes are GET requests that
 * carry the record id and the acting user's id. Only getDeathReport returns a Response wrapper, so
 * a missing report can be detected from the status without an exception. Every other call throws
 * on a non-2xx status.
 */
package com.syleza.careagapeseniorhomes.data.api

import com.syleza.careagapeseniorhomes.data.model.DeathReport
import com.syleza.careagapeseniorhomes.data.model.FacilityEvent
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentAppointment
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDischarge
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentIncident
import com.syleza.careagapeseniorhomes.data.model.Holiday
import com.google.gson.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Schedule & reports endpoints — appointment / events / calendar / holiday / incident /
 * discharge / deceased calls.
 */
interface ScheduleApi {

    // ── Appointments (paged by facility + today) ────────────────────────────────
    /** GetAllByFacilityId/{pageNumber}/{pageSize}/{facilityId}/{isThisDateToday} */
    @GET("api/FacilityResidentAppointment/GetAllByFacilityId/{page}/{pageSize}/{facilityId}/{isToday}")
    suspend fun getAppointments(
        @Path("page") page: Int,
        @Path("pageSize") pageSize: Int,
        @Path("facilityId") facilityId: Int,
        @Path("isToday") isToday: Boolean,
    ): List<FacilityResidentAppointment>

    /**
     * Gson serializes the same FacilityResidentAppointment type that getAppointments returns. The
     * reply is left as an untyped JsonElement.
     */
    @POST("api/FacilityResidentAppointment/Save/")
    suspend fun saveAppointment(@Body body: FacilityResidentAppointment): JsonElement

    /**
     * The delete goes out as a GET, not an HTTP DELETE. updatedById sends the id of the user
     * performing it along with the record id.
     */
    @GET("api/FacilityResidentAppointment/GetDelete/{id}/{updatedById}")
    suspend fun deleteAppointment(
        @Path("id") id: Int,
        @Path("updatedById") updatedById: Int,
    ): JsonElement

    // ── Events (paged) ──────────────────────────────────────────────────────────
    /** GetAllByFacilityId/{page}/{pageSize}/{facilityId}/{isThisDateToday} */
    @GET("api/FacilityEvent/GetAllByFacilityId/{page}/{pageSize}/{facilityId}/{isToday}")
    suspend fun getEvents(
        @Path("page") page: Int,
        @Path("pageSize") pageSize: Int,
        @Path("facilityId") facilityId: Int,
        @Path("isToday") isToday: Boolean,
    ): List<FacilityEvent>

    // ── Calendar (events by user+facility, start/end) ─────────────────────────────
    /** GetAllEventsOnChange/{userId}/{facilityId}/{startDate}/{endDate}/ */
    @GET("api/FacilityEvent/GetAllEventsOnChange/{userId}/{facilityId}/{start}/{end}/")
    suspend fun getEventsInRange(
        @Path("userId") userId: Int,
        @Path("facilityId") facilityId: Int,
        @Path("start") start: String,
        @Path("end") end: String,
    ): List<FacilityEvent>

    /** GetAllEvents/{userId}/{facilityId}/ */
    @GET("api/FacilityEvent/GetAllEvents/{userId}/{facilityId}/")
    suspend fun getAllEvents(
        @Path("userId") userId: Int,
        @Path("facilityId") facilityId: Int,
    ): List<FacilityEvent>

    // ── Events CRUD ────────────────────────────────────────────────────────────
    @POST("api/FacilityEvent/Save/")
    suspend fun saveEvent(@Body body: FacilityEvent): JsonElement

    @GET("api/FacilityEvent/GetDelete/{facilityEventId}/{updatedById}")
    suspend fun deleteEvent(
        @Path("facilityEventId") id: Int,
        @Path("updatedById") updatedById: Int,
    ): JsonElement

    // ── Holidays ──────────────────────────────────────────────────────────────────
    /** GetAllHoliday/{pageNumber}/{pageSize}/{facilityId} */
    @GET("api/Holiday/GetAllHoliday/{page}/{pageSize}/{facilityId}")
    suspend fun getHolidays(
        @Path("page") page: Int,
        @Path("pageSize") pageSize: Int,
        @Path("facilityId") facilityId: Int,
    ): List<Holiday>

    /**
     * Posts the typed Holiday model. The reply is returned untyped as a JsonElement.
     */
    @POST("api/Holiday/Save/")
    suspend fun saveHoliday(@Body body: Holiday): JsonElement

    /**
     * The route action is Delete here, not GetDelete as in the other sections. It is still sent as
     * a GET with the id and updatedById.
     */
    @GET("api/Holiday/Delete/{holidayId}/{updatedById}")
    suspend fun deleteHoliday(
        @Path("holidayId") id: Int,
        @Path("updatedById") updatedById: Int,
    ): JsonElement

    // ── Incidents ───────────────────────────────────────────────────────────────
    @GET("api/FacilityResidentIncident/GetAllByFacility/{facilityId}")
    suspend fun getIncidents(@Path("facilityId") facilityId: Int): List<FacilityResidentIncident>

    /**
     * Fetches a single incident by its own id. A non-2xx status throws rather than returning null.
     */
    @GET("api/FacilityResidentIncident/GetById/{id}")
    suspend fun getIncident(@Path("id") id: Int): FacilityResidentIncident

    /**
     * The route action is SaveIncident, unlike the plain Save used in the other sections.
     */
    @POST("api/FacilityResidentIncident/SaveIncident/")
    suspend fun saveIncident(@Body body: FacilityResidentIncident): JsonElement

    /**
     * GET-based delete carrying the incident id and the acting user's id.
     */
    @GET("api/FacilityResidentIncident/Delete/{id}/{updatedById}")
    suspend fun deleteIncident(
        @Path("id") id: Int,
        @Path("updatedById") updatedById: Int,
    ): JsonElement

    // ── Discharges ──────────────────────────────────────────────────────────────
    /** GetAllByResidentId/{page}/{pageSize}/{residentId} */
    @GET("api/FacilityResidentDischarge/GetAllByResidentId/{page}/{pageSize}/{residentId}")
    suspend fun getDischarges(
        @Path("page") page: Int,
        @Path("pageSize") pageSize: Int,
        @Path("residentId") residentId: Int,
    ): List<FacilityResidentDischarge>

    /**
     * Posts the typed discharge model, the same type that getDischarges returns per page.
     */
    @POST("api/FacilityResidentDischarge/Save/")
    suspend fun saveDischarge(@Body body: FacilityResidentDischarge): JsonElement

    /**
     * GET-based delete that follows the GetDelete pattern used for appointments and events.
     */
    @GET("api/FacilityResidentDischarge/GetDelete/{id}/{updatedById}")
    suspend fun deleteDischarge(
        @Path("id") id: Int,
        @Path("updatedById") updatedById: Int,
    ): JsonElement

    // ── Deceased report ─────────────────────────────────────────────────────────
    @GET("api/DeathReport/GetByResidentId/{residentId}")
    suspend fun getDeathReport(@Path("residentId") residentId: Int): Response<DeathReport>

    /**
     * Posts the same DeathReport type that getDeathReport returns. The reply comes back as an
     * untyped JsonElement.
     */
    @POST("api/DeathReport/PostSave/")
    suspend fun saveDeathReport(@Body body: DeathReport): JsonElement

    // ── Downloads ───────────────────────────────────────────────────────────────
    /** Incident PDF. */
    @GET("api/FacilityResidentIncident/GetDownload/{id}")
    suspend fun downloadIncident(@Path("id") id: Int): String

    /** Death-Report PDF. */
    @GET("api/DeathReport/GetDownload/{id}")
    suspend fun downloadDeathReport(@Path("id") id: Int): String

    /** Discharge PDF. */
    @GET("api/FacilityResidentDischarge/GetDownload/{id}")
    suspend fun downloadDischarge(@Path("id") id: Int): String
}
