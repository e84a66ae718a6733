/*
 * Declares the Retrofit routes the app uses for facilities, their rooms and documents, the census
 * dashboard, lookup lists and report downloads. Each method is a suspend call. Retrofit fills each
 * {name} placeholder from the @Path argument with that name and decodes the body into the declared
 * return type. A non-2xx status throws HttpException and a transport failure throws IOException.
 * Calls that change data return a raw JsonElement, so callers read the server's reply themselves.
 * Wherever both ids appear in a path here, facilityId comes before userId.
 */
package com.syleza.careagapeseniorhomes.data.api

import com.syleza.careagapeseniorhomes.data.model.Facility
import com.syleza.careagapeseniorhomes.data.model.FacilityCensusDashboard
import com.syleza.careagapeseniorhomes.data.model.FacilityDocument
import com.syleza.careagapeseniorhomes.data.model.FacilityRoom
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnel
import com.syleza.careagapeseniorhomes.data.model.State
import com.google.gson.JsonElement

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Retrofit interface for facility, room, document, census and report endpoints.
 */
interface FacilityApi {

    // ── Facility ────────────────────────────────────────────────────────────

    @GET("api/Facility/GetAllByUser/{userId}")
    suspend fun getAllByUser(@Path("userId") userId: Int): List<Facility>

    /**
     * The path order is facilityId then userId. Both are Int, so swapping them still compiles but
     * addresses a different record.
     */
    @GET("api/Facility/SetDefaultFacility/{facilityId}/{userId}")
    suspend fun setDefaultFacility(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── Rooms ───────────────────────────────────────────────────────────────

    @GET("api/Facility/GetAllRooms/{facilityId}")
    suspend fun getAllRooms(@Path("facilityId") facilityId: Int): List<FacilityRoom>

    /**
     * The converter serializes the room as the JSON body, and only the acting user goes in the
     * path, so any room id travels inside the model.
     */
    @POST("api/Facility/SaveRoom/{userId}")
    suspend fun saveRoom(
        @Path("userId") userId: Int,
        @Body room: FacilityRoom,
    ): JsonElement

    @DELETE("api/Facility/DeleteRoom/{roomId}/{userId}")
    suspend fun deleteRoom(
        @Path("roomId") roomId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── Documents ───────────────────────────────────────────────────────────

    @GET("api/FacilityDocument/GetAll/{facilityId}/{userId}")
    suspend fun getDocuments(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): List<FacilityDocument>

    /** Returns the document content as a string. */
    @GET("api/FacilityDocument/Download/{id}/{userId}")
    suspend fun downloadDocument(
        @Path("id") id: Int,
        @Path("userId") userId: Int,
    ): String

    @Multipart
    @POST("api/FacilityDocument/Upload/{facilityId}/{userId}")
    suspend fun uploadDocument(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
        @Part file: MultipartBody.Part,
    ): JsonElement

    @DELETE("api/FacilityDocument/Delete/{id}/{userId}")
    suspend fun deleteDocument(
        @Path("id") id: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── Census ──────────────────────────────────────────────────────────────

    @GET("api/FacilityCensus/GetDashboard/{facilityId}/{userId}")
    suspend fun getCensusDashboard(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): FacilityCensusDashboard

    // ── Utilities ───────────────────────────────────────────────────────────

    @GET("api/Facility/GetAllPhysician/")
    suspend fun getAllPhysicians(): List<GenericPersonnel>

    /**
     * Takes no arguments. The trailing slash stays part of the relative URL that Retrofit resolves
     * against the base URL.
     */
    @GET("api/Facility/GetAllStates/")
    suspend fun getAllStates(): List<State>

    /**
     * Returns an untyped JsonElement, so the caller decides whether the reply is a number or an
     * object and reads it accordingly.
     */
    @GET("api/Facility/GetResidentCount/{facilityId}")
    suspend fun getResidentCount(@Path("facilityId") facilityId: Int): JsonElement

    // ── Facility Reports ────────────────────────────────────────────────────

    /** Returns the report selected by reportKey as a string. */
    @GET("api/FacilityReportDownload/GetDownload/{facilityId}/{userId}/{reportKey}")
    suspend fun getReportDownload(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
        @Path("reportKey") reportKey: String,
    ): String
}
