/*
 * Declares the Retrofit service for resident data, split into sections: facility lists, profile
 * create and section updates, move-out and transfer, image and document uploads, clinical records
 * and LIC forms keyed by a kind string, and PDF downloads returned as String. No method returns a
 * Response wrapper, so on a non-2xx status a call throws instead of returning. For the
 * progress-note and ADL PDFs the caller must first build a relative URL with a companion helper
 * and then pass it to downloadProgressNote or downloadAdl. Every other download builds its URL
 * from its @Path values.
 */
package com.syleza.careagapeseniorhomes.data.api

import com.syleza.careagapeseniorhomes.core.CryptoEngine
import com.syleza.careagapeseniorhomes.core.DateFmt
import com.syleza.careagapeseniorhomes.data.model.ClinicalRecordSave
import com.syleza.careagapeseniorhomes.data.model.ClinicalResidentRecord
import com.syleza.careagapeseniorhomes.data.model.FacilityResident
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentDocument
import com.syleza.careagapeseniorhomes.data.model.FacilityResidentTransfer
import com.syleza.careagapeseniorhomes.data.model.GrossRevenueTier
import com.syleza.careagapeseniorhomes.data.model.LicFormRow
import com.syleza.careagapeseniorhomes.data.model.MoveOutResult
import com.syleza.careagapeseniorhomes.data.model.ResidentAttachedFile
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
import retrofit2.http.Url

/**
 * Resident endpoints.
 */
interface ResidentApi {

    // ── profile ─────────────────────────────────────────────────────────────────
    /** FacilityResident/GetAllActiveResidentsByFacilityId/{facilityId}/{userId} */
    @GET("api/FacilityResident/GetAllActiveResidentsByFacilityId/{facilityId}/{userId}")
    suspend fun getActiveByFacility(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): List<FacilityResident>

    /** FacilityResident/GetAllInactiveResidentsByFacilityId/{facilityId}/{userId} */
    @GET("api/FacilityResident/GetAllInactiveResidentsByFacilityId/{facilityId}/{userId}")
    suspend fun getInactiveByFacility(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): List<FacilityResident>

    /** FacilityResident/GetAllFacilityResidentByFacilityId/{facilityId}/{userId} */
    @GET("api/FacilityResident/GetAllFacilityResidentByFacilityId/{facilityId}/{userId}")
    suspend fun getAllByFacility(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): List<FacilityResident>

    /** FacilityResident/GetResidentByResidentId/{residentId} */
    @GET("api/FacilityResident/GetResidentByResidentId/{residentId}")
    suspend fun getById(@Path("residentId") residentId: Int): FacilityResident

    /** FacilityResident/GetAllTier/ */
    @GET("api/FacilityResident/GetAllTier/")
    suspend fun getAllTiers(): List<GrossRevenueTier>

    /** FacilityResident/PostAddResidentProfile/ */
    @POST("api/FacilityResident/PostAddResidentProfile/")
    suspend fun addProfile(@Body body: JsonObject): JsonElement

    /** FacilityResident/PostMoveOut/ */
    @POST("api/FacilityResident/PostMoveOut/")
    suspend fun moveOut(@Body body: JsonObject): MoveOutResult

    // FacilityResident/PostUpdateResident… — the partial updates.
    @POST("api/FacilityResident/PostUpdateResidentProfile/")
    suspend fun updateProfile(@Body body: JsonObject): JsonElement

    /**
     * Follows the same contract as updateProfile. The caller builds the JsonObject, Gson sends it
     * as it is, and the reply comes back untyped as a JsonElement for the caller to parse.
     */
    @POST("api/FacilityResident/PostUpdateResidentContact1/")
    suspend fun updateContact1(@Body body: JsonObject): JsonElement

    /**
     * Same pattern as updateContact1. Only the route segment differs.
     */
    @POST("api/FacilityResident/PostUpdateResidentContact2/")
    suspend fun updateContact2(@Body body: JsonObject): JsonElement

    /**
     * Untyped section update. The interface does not check which JSON fields the caller puts in
     * the body.
     */
    @POST("api/FacilityResident/PostUpdateResidentMedical/")
    suspend fun updateMedical(@Body body: JsonObject): JsonElement

    /**
     * Untyped section update. The facility move between residences is a separate call, transfer,
     * which takes a typed model.
     */
    @POST("api/FacilityResident/PostUpdateResidentFacility/")
    suspend fun updateFacility(@Body body: JsonObject): JsonElement

    /**
     * Untyped section update posted to its own route. The reply is a raw JsonElement.
     */
    @POST("api/FacilityResident/PostUpdateResidentOthers/")
    suspend fun updateOthers(@Body body: JsonObject): JsonElement

    /**
     * Untyped section update. The billing fields are whatever the caller puts in the JsonObject.
     */
    @POST("api/FacilityResident/PostUpdateResidentBilling/")
    suspend fun updateBilling(@Body body: JsonObject): JsonElement

    /**
     * Untyped section update following the same JsonObject-in, JsonElement-out contract as the
     * others.
     */
    @POST("api/FacilityResident/PostUpdateResidentInsurance/")
    suspend fun updateInsurance(@Body body: JsonObject): JsonElement

    /**
     * The Kotlin method name and the route segment are spelled differently. Renaming the method
     * changes nothing on the wire, but editing the route string changes the request URL.
     */
    @POST("api/FacilityResident/PostUpdateResidentPiorAddress/")
    suspend fun updatePriorAddress(@Body body: JsonObject): JsonElement

    /**
     * Unlike the section updates, this takes a typed FacilityResidentTransfer, so Gson serializes
     * that model's fields rather than a hand-built JsonObject.
     */
    @POST("api/FacilityResident/PostTransferFacility/")
    suspend fun transfer(@Body body: FacilityResidentTransfer): JsonElement

    /** Multipart upload of the resident image. */
    @Multipart
    @POST("api/FacilityResident/PostUpdateResidentImage/")
    suspend fun updateImage(@Part parts: List<MultipartBody.Part>): JsonElement

    /** FacilityResident/RemoveResidentImage/{residentId} — detach the resident photo. */
    @GET("api/FacilityResident/RemoveResidentImage/{residentId}")
    suspend fun removeImage(@Path("residentId") residentId: Int): JsonElement

    // ── attached files ──────────────────────────────────────────────────────────
    /** FacilityResident/GetOtherAttachedDocs/{residentId}/{userId} */
    @GET("api/FacilityResident/GetOtherAttachedDocs/{residentId}/{userId}")
    suspend fun getOtherAttachedDocs(
        @Path("residentId") residentId: Int,
        @Path("userId") userId: Int,
    ): List<ResidentAttachedFile>

    /** FacilityResident/GetRemoveUploadedFile/{docId}/{userId} */
    @GET("api/FacilityResident/GetRemoveUploadedFile/{docId}/{userId}")
    suspend fun removeUploadedDoc(
        @Path("docId") docId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── required documents ────────────────────────────────────────────────────────
    /** Required-document list of the resident. */
    @GET("api/FacilityResident/GetAllRequiredDocByResidentId/{residentId}")
    suspend fun getRequiredDocs(@Path("residentId") residentId: Int): List<FacilityResidentDocument>

    /** Multipart upload of one required document file. */
    @Multipart
    @POST("api/FacilityResident/PostRequiredDoc/{residentId}/{docNameId}/{userId}")
    suspend fun uploadRequiredDoc(
        @Path("residentId") residentId: Int,
        @Path("docNameId") docNameId: Int,
        @Path("userId") userId: Int,
        @Part file: MultipartBody.Part,
    ): JsonElement

    // ── LIC clinical records ─────────────────────────────────────────────────────
    /** ClinicalResidentRecords/{kind}/{residentId} */
    @GET("api/ClinicalResidentRecords/{kind}/{residentId}")
    suspend fun getClinicalRecords(
        @Path("kind") kind: String,
        @Path("residentId") residentId: Int,
    ): List<ClinicalResidentRecord>

    @POST("api/ClinicalResidentRecords/{kind}/{residentId}")
    suspend fun saveClinicalRecord(
        @Path("kind") kind: String,
        @Path("residentId") residentId: Int,
        @Body body: ClinicalRecordSave,
    ): JsonElement

    /**
     * The second segment is the record's own id, not a resident id, so the id must come from a
     * fetched ClinicalResidentRecord. The request carries no body.
     */
    @DELETE("api/ClinicalResidentRecords/{kind}/{id}/{userId}")
    suspend fun deleteClinicalRecord(
        @Path("kind") kind: String,
        @Path("id") id: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── LIC editor forms ─────────────────────────────────────────────────────────
    /** LicResidentForms/{kind}/{residentId}/{facilityId} */
    @GET("api/LicResidentForms/{kind}/{residentId}/{facilityId}")
    suspend fun getLicForms(
        @Path("kind") kind: String,
        @Path("residentId") residentId: Int,
        @Path("facilityId") facilityId: Int,
    ): List<LicFormRow>

    /**
     * Differs from getLicForms only by the extra id segment, four segments instead of three. It
     * returns a raw JsonObject, so the form's fields are read by key rather than through a model.
     */
    @GET("api/LicResidentForms/{kind}/{id}/{residentId}/{facilityId}")
    suspend fun getLicForm(
        @Path("kind") kind: String,
        @Path("id") id: Int,
        @Path("residentId") residentId: Int,
        @Path("facilityId") facilityId: Int,
    ): JsonObject

    /**
     * Posts to the same route shape as getLicForms. The form values travel as an untyped
     * JsonObject, often the one returned by getLicForm after edits.
     */
    @POST("api/LicResidentForms/{kind}/{residentId}/{facilityId}")
    suspend fun saveLicForm(
        @Path("kind") kind: String,
        @Path("residentId") residentId: Int,
        @Path("facilityId") facilityId: Int,
        @Body values: JsonObject,
    ): JsonElement

    /**
     * All five segments are required and go in order: kind, form id, resident, facility, then the
     * acting user. No request body is sent.
     */
    @DELETE("api/LicResidentForms/{kind}/{id}/{residentId}/{facilityId}/{userId}")
    suspend fun deleteLicForm(
        @Path("kind") kind: String,
        @Path("id") id: Int,
        @Path("residentId") residentId: Int,
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── PDF downloads ─────────────────────────────────────────────────────────────
    /** Progress-notes PDF; [url] comes from progressNoteDownloadUrl. */
    @GET
    suspend fun downloadProgressNote(@Url url: String): String

    /** LIC ADL PDF; [url] comes from adlDownloadUrl. */
    @GET
    suspend fun downloadAdl(@Url url: String): String

    /** Resident facesheet PDF. */
    @GET("api/FacilityResident/GetDownloadFacesheet/{residentId}/{userId}")
    suspend fun downloadFacesheet(@Path("residentId") residentId: Int, @Path("userId") userId: Int): String

    /** LIC-form PDF download. */
    @GET("api/FacilityResident/GetDownloadLicForm/{residentId}/{key}")
    suspend fun downloadLicForm(
        @Path("residentId") residentId: Int,
        @Path("key") key: String,
    ): String

    /** Emergency Data sheet PDF. */
    @GET("api/FacilityResident/GetDownloadEmergency/{residentId}/{facilityId}")
    suspend fun downloadEmergency(@Path("residentId") residentId: Int, @Path("facilityId") facilityId: Int): String

    /** PDF of one uploaded required document. */
    @GET("api/FacilityResident/GetDownloadUploadedRequiredDoc/{docId}")
    suspend fun downloadUploadedDoc(@Path("docId") docId: Int): String

    companion object {
        /**
         * The four values are inserted as given, with no escaping here. Both date segments must
         * therefore already be URL-safe and contain no slash, or the path gains extra segments.
         */
        fun progressNoteDownloadUrl(residentId: Int, dateFromB64: String, dateToB64: String, facilityId: Int): String =
            "api/FacilityResident/GetDownloadProgressNote/$residentId/$dateFromB64/$dateToB64/$facilityId"

        /**
         * Has the same segment layout as progressNoteDownloadUrl, with GetDownloadADL as the
         * action segment. The same URL-safety rule applies to the date values.
         */
        fun adlDownloadUrl(residentId: Int, dateFromB64: String, dateToB64: String, facilityId: Int): String =
            "api/FacilityResident/GetDownloadADL/$residentId/$dateFromB64/$dateToB64/$facilityId"

        /** Convenience: build the encrypted date segments from ISO dates, start of day for `from`,
         *  end of day for `to`. */
        fun progressNoteDownloadUrlForDates(
            residentId: Int, dateFromIso: String, dateToIso: String, facilityId: Int,
        ): String = progressNoteDownloadUrl(
            residentId,
            CryptoEngine.encryptPathSegment(DateFmt.downloadRangeToken(dateFromIso, atEndOfDay = false)),
            CryptoEngine.encryptPathSegment(DateFmt.downloadRangeToken(dateToIso, atEndOfDay = true)),
            facilityId,
        )

        /**
         * Mirrors progressNoteDownloadUrlForDates. Each date becomes its own token through
         * DateFmt.downloadRangeToken and is then passed separately through
         * CryptoEngine.encryptPathSegment. The two segments differ only in the atEndOfDay flag,
         * which is false for the from date and true for the to date.
         */
        fun adlDownloadUrlForDates(
            residentId: Int, dateFromIso: String, dateToIso: String, facilityId: Int,
        ): String = adlDownloadUrl(
            residentId,
            CryptoEngine.encryptPathSegment(DateFmt.downloadRangeToken(dateFromIso, atEndOfDay = false)),
            CryptoEngine.encryptPathSegment(DateFmt.downloadRangeToken(dateToIso, atEndOfDay = true)),
            facilityId,
        )
    }
}
