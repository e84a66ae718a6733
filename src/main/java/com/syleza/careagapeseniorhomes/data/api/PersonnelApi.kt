/*
 * Declares the Retrofit routes for staff records. These cover rosters, lookups from a user id,
 * positions, subrecords (education, employment history, references, schedule, leave), a user's own
 * leave, criminal-record statements, health screenings, licensure downloads, profile photos,
 * required documents and profile saves. Three kinds of id travel in paths (userId, personnelId and
 * facilityPersonnelId), and their order differs between route groups, so each call's argument
 * order must be followed. Several removals are sent as GET rather than DELETE: criminal records,
 * health screenings, profile photos and uploaded documents. Every call that changes data returns a
 * raw JsonElement for the caller to inspect.
 */
package com.syleza.careagapeseniorhomes.data.api

import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnel
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelCriminalRecordStatement
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelLeave
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnel
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnelDocument
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnelPosition
import com.syleza.careagapeseniorhomes.data.model.PersonnelEducation
import com.syleza.careagapeseniorhomes.data.model.PersonnelEmploymentHistory
import com.syleza.careagapeseniorhomes.data.model.PersonnelPosition
import com.syleza.careagapeseniorhomes.data.model.PersonnelReference
import com.syleza.careagapeseniorhomes.data.model.PersonnelSchedule
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Personnel management endpoints.
 */
interface PersonnelApi {

    // ── Roster & resolution ─────────────────────────────────────────────────

    @GET("api/FacilityPersonnel/GetAllPersonnelByFacility/{facilityId}")
    suspend fun getAllByFacility(@Path("facilityId") facilityId: Int): List<FacilityPersonnel>

    @GET("api/FacilityPersonnel/GetGenericPersonnelByFacilityPersonnelId/{facilityPersonnelId}")
    suspend fun getGenericByFacilityPersonnel(@Path("facilityPersonnelId") id: Int): GenericPersonnel

    /**
     * Takes the same facility-personnel id as the call above but decodes the reply as
     * FacilityPersonnel rather than GenericPersonnel.
     */
    @GET("api/FacilityPersonnel/GetFacilityPersonnelFacilityInfo/{facilityPersonnelId}")
    suspend fun getFacilityInfo(@Path("facilityPersonnelId") id: Int): FacilityPersonnel

    /**
     * The body must be a bare JSON number for the converter to produce the Int. A JSON null or an
     * object makes the call throw.
     */
    @GET("api/GenericPersonnel/GetPersonnelIdByUserId/{userId}")
    suspend fun getPersonnelIdByUserId(@Path("userId") userId: Int): Int

    /** Returns the personnel record as a raw string. */
    @GET("api/GenericPersonnel/GetPersonnelByUserId/{userId}")
    suspend fun getPersonnelByUserId(@Path("userId") userId: Int): String

    // ── Caregiver ───────────────────────────────────────────────────────────

    @GET("api/GenericPersonnel/GetAllCaregiverByFacility/{facilityId}")
    suspend fun getCaregivers(@Path("facilityId") facilityId: Int): List<GenericPersonnel>

    /**
     * getCaregiverDetails takes the same userId path but decodes one record. This call decodes a
     * list, so one user id may yield zero or several entries.
     */
    @GET("api/GenericPersonnel/GetCaregiverByUserId/{userId}")
    suspend fun getCaregiverByUserId(@Path("userId") userId: Int): List<GenericPersonnel>

    @GET("api/GenericPersonnel/GetCaregiverDetails/{userId}")
    suspend fun getCaregiverDetails(@Path("userId") userId: Int): GenericPersonnel

    // ── Specialist ──────────────────────────────────────────────────────────

    @GET("api/GenericPersonnel/GetAllSpecialistByFacility/{facilityId}")
    suspend fun getSpecialists(@Path("facilityId") facilityId: Int): List<GenericPersonnel>

    // ── Employment (staff) ──────────────────────────────────────────────────

    @GET("api/FacilityPersonnel/GetAllPosition/")
    suspend fun getAllPositions(): List<GenericPersonnelPosition>

    /**
     * Lists the positions held by one person at one facility. getAllPositions, by contrast, takes
     * no arguments and decodes GenericPersonnelPosition.
     */
    @GET("api/FacilityPersonnelSubrecords/Positions/{facilityId}/{personnelId}")
    suspend fun getPersonnelPositions(
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
    ): List<PersonnelPosition>

    /**
     * The body is a raw JsonObject built by the caller. Facility, person and acting user go in the
     * path in that order, which matches saveSubrecord after its kind segment.
     */
    @POST("api/FacilityPersonnelSubrecords/SavePosition/{facilityId}/{personnelId}/{userId}")
    suspend fun savePosition(
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
        @Path("userId") userId: Int,
        @Body body: JsonObject,
    ): JsonElement

    // ── Personnel subrecords (education / experience / ref / shift / leave) ─

    @GET("api/FacilityPersonnelSubrecords/Get/education/{facilityId}/{personnelId}")
    suspend fun getEducation(
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
    ): List<PersonnelEducation>

    /**
     * Has the same route shape as getEducation, with the literal segment employmenthistory. The
     * reads below use references, schedule and leave in that position, and all of them take
     * facilityId before personnelId.
     */
    @GET("api/FacilityPersonnelSubrecords/Get/employmenthistory/{facilityId}/{personnelId}")
    suspend fun getEmploymentHistory(
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
    ): List<PersonnelEmploymentHistory>

    @GET("api/FacilityPersonnelSubrecords/Get/references/{facilityId}/{personnelId}")
    suspend fun getReferences(
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
    ): List<PersonnelReference>

    /**
     * The literal segment is the singular schedule, while the route above uses the plural
     * references, so each segment must be typed exactly.
     */
    @GET("api/FacilityPersonnelSubrecords/Get/schedule/{facilityId}/{personnelId}")
    suspend fun getSchedules(
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
    ): List<PersonnelSchedule>

    /**
     * Reads a person's leave through the subrecord routes and decodes the same
     * FacilityPersonnelLeave model that getMyLeave and saveMyLeave use.
     */
    @GET("api/FacilityPersonnelSubrecords/Get/leave/{facilityId}/{personnelId}")
    suspend fun getLeave(
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
    ): List<FacilityPersonnelLeave>

    /**
     * kind is a free String that fills the first path segment. Retrofit URL-encodes it, so a value
     * containing a slash is sent as %2F rather than splitting the path. The read routes above
     * hard-code education, employmenthistory, references, schedule and leave in the matching
     * position.
     */
    @POST("api/FacilityPersonnelSubrecords/Save/{kind}/{facilityId}/{personnelId}/{userId}")
    suspend fun saveSubrecord(
        @Path("kind") kind: String,
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
        @Path("userId") userId: Int,
        @Body item: JsonObject,
    ): JsonElement

    /**
     * The argument order is kind, record id, facilityId, personnelId, userId. Everything after
     * kind is an Int, so a swapped pair still compiles and targets a different record.
     */
    @DELETE("api/FacilityPersonnelSubrecords/Delete/{kind}/{id}/{facilityId}/{personnelId}/{userId}")
    suspend fun deleteSubrecord(
        @Path("kind") kind: String,
        @Path("id") id: Int,
        @Path("facilityId") facilityId: Int,
        @Path("personnelId") personnelId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── Own leave ───────────────────────────────────────────────────────────

    @GET("api/FacilityPersonnelLeave/GetMine/{userId}/{facilityId}")
    suspend fun getMyLeave(
        @Path("userId") userId: Int,
        @Path("facilityId") facilityId: Int,
    ): List<FacilityPersonnelLeave>

    /**
     * The own-leave routes put userId before facilityId, the reverse of the subrecord routes. The
     * converter serializes the whole leave model as the body.
     */
    @POST("api/FacilityPersonnelLeave/SaveMine/{userId}/{facilityId}")
    suspend fun saveMyLeave(
        @Path("userId") userId: Int,
        @Path("facilityId") facilityId: Int,
        @Body leave: FacilityPersonnelLeave,
    ): JsonElement

    /**
     * The order here is leave id, then userId, then facilityId, which differs again from
     * deleteSubrecord.
     */
    @DELETE("api/FacilityPersonnelLeave/DeleteMine/{id}/{userId}/{facilityId}")
    suspend fun deleteMyLeave(
        @Path("id") id: Int,
        @Path("userId") userId: Int,
        @Path("facilityId") facilityId: Int,
    ): JsonElement

    // ── Criminal-record statements ──────────────────────────────────────────

    @GET("api/FacilityPersonnelCriminalRecordStatement/GetAllByPersonnel/{facilityPersonnelId}")
    suspend fun getCriminalRecords(@Path("facilityPersonnelId") id: Int): List<FacilityPersonnelCriminalRecordStatement>

    /**
     * Fetches one statement by its own id. The list call above takes a facility-personnel id
     * instead.
     */
    @GET("api/FacilityPersonnelCriminalRecordStatement/GetById/{id}")
    suspend fun getCriminalRecord(@Path("id") id: Int): FacilityPersonnelCriminalRecordStatement

    /**
     * The whole statement model is the body and the path carries no ids, so any record or updater
     * id travels only inside the model.
     */
    @POST("api/FacilityPersonnelCriminalRecordStatement/SaveCriminalRecord/")
    suspend fun saveCriminalRecord(@Body body: FacilityPersonnelCriminalRecordStatement): JsonElement

    /** Deletion is sent as a GET request. */
    @GET("api/FacilityPersonnelCriminalRecordStatement/Delete/{id}/{updatedById}")
    suspend fun deleteCriminalRecord(
        @Path("id") id: Int,
        @Path("updatedById") updatedById: Int,
    ): JsonElement

    /**
     * Returns a String. Whether that is the raw body or a decoded JSON string depends on the
     * converters registered with Retrofit, and the same holds for every String download here.
     */
    @GET("api/FacilityPersonnelCriminalRecordStatement/GetDownload/{id}")
    suspend fun downloadCriminalRecord(@Path("id") id: Int): String

    // ── Health screenings ───────────────────────────────────────────────────

    @GET("api/FacilityPersonnelHealthScreening/GetAllByPersonnelId/{page}/{pageSize}/{personnelId}")
    suspend fun getHealthScreenings(
        @Path("page") page: Int,
        @Path("pageSize") pageSize: Int,
        @Path("personnelId") personnelId: Int,
    ): List<FacilityPersonnelHealthScreening>

    /**
     * Like saveCriminalRecord, this sends the full model as the body with no ids in the path.
     */
    @POST("api/FacilityPersonnelHealthScreening/Save/")
    suspend fun saveHealthScreening(@Body body: FacilityPersonnelHealthScreening): JsonElement

    @GET("api/FacilityPersonnelHealthScreening/GetDownload/{id}")
    suspend fun downloadHealthScreening(@Path("id") id: Int): String

    /**
     * Deletion is a GET to GetDelete. It takes the record id and the updater id in the same shape
     * as deleteCriminalRecord.
     */
    @GET("api/FacilityPersonnelHealthScreening/GetDelete/{id}/{updatedById}")
    suspend fun deleteHealthScreening(
        @Path("id") id: Int,
        @Path("updatedById") updatedById: Int,
    ): JsonElement

    // ── Licensure / HR raw downloads ────────────────────────────────────────

    @GET("api/FacilityPersonnel/GetDownloadLicForm/{facilityPersonnelId}/{key}")
    suspend fun downloadLicForm(
        @Path("facilityPersonnelId") id: Int,
        @Path("key") key: String,
    ): String

    /**
     * Downloads by facility-personnel id alone. downloadLicForm adds a String key, which Retrofit
     * URL-encodes as a path segment.
     */
    @GET("api/FacilityPersonnel/GetDownloadLicPersonnelRecord/{facilityPersonnelId}")
    suspend fun downloadLicPersonnelRecord(@Path("facilityPersonnelId") id: Int): String

    // ── Profile photo ───────────────────────────────────────────────────────

    @Multipart
    @POST("api/FacilityPersonnel/PostUpdateProfileImage/")
    suspend fun updateProfileImage(@Part parts: List<MultipartBody.Part>): JsonElement

    /**
     * Removal is a GET keyed by userId. The upload above has no path ids at all, so any
     * identifying values must be sent as parts in its list.
     */
    @GET("api/FacilityPersonnel/RemoveProfileImage/{userId}")
    suspend fun removeProfileImage(@Path("userId") userId: Int): JsonElement

    // ── Staff required documents ────────────────────────────────────────────

    @GET("api/FacilityPersonnel/GetAllRequiredDocByPersonnelId/{personnelId}")
    suspend fun getRequiredDocs(@Path("personnelId") personnelId: Int): List<GenericPersonnelDocument>

    @Multipart
    @POST("api/FacilityPersonnel/PostRequiredDoc/{personnelId}/{docNameId}/{userId}")
    suspend fun uploadRequiredDoc(
        @Path("personnelId") personnelId: Int,
        @Path("docNameId") docNameId: Int,
        @Path("userId") userId: Int,
        @Part file: MultipartBody.Part,
    ): JsonElement

    /**
     * Removes an upload with a GET. docId is the same path variable that downloadUploadedDoc
     * takes.
     */
    @GET("api/FacilityPersonnel/GetRemoveUploadedFile/{docId}/{userId}")
    suspend fun removeUploadedDoc(
        @Path("docId") docId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    @GET("api/FacilityPersonnel/GetDownloadUploadedRequiredDoc/{docId}")
    suspend fun downloadUploadedDoc(@Path("docId") docId: Int): String

    // ── Profile saves ───────────────────────────────────────────────────────

    @POST("api/FacilityPersonnel/PostUpdateGenericPersonnel/")
    suspend fun updateGenericPersonnel(@Body body: JsonObject): JsonElement

    /**
     * Has the same JsonObject-body shape as updateGenericPersonnel but posts to a separate route.
     * The caller building each object decides which fields it holds.
     */
    @POST("api/FacilityPersonnel/PostUpdateGenericPersonnelOther/")
    suspend fun updateGenericPersonnelOther(@Body body: JsonObject): JsonElement
}
