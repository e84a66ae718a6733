/*
 * Declares the Retrofit routes for chat, prospect tracking, SMS, the facility website, the family
 * portal and AI requests. The reads pass their ids as URL query parameters, except getUnreadCount,
 * which uses a path segment, and the converter decodes them into typed models. The POST calls send
 * a hand-built Gson JsonObject body, so the field names the server sees are set by each caller
 * rather than checked by a model type. The save, send and revoke calls decode into SaveResult. As
 * with any Retrofit suspend call, a non-2xx status raises HttpException.
 */
package com.syleza.careagapeseniorhomes.data.api

import com.syleza.careagapeseniorhomes.data.model.AiAskResponse
import com.syleza.careagapeseniorhomes.data.model.ChatContact
import com.syleza.careagapeseniorhomes.data.model.ChatConversation
import com.syleza.careagapeseniorhomes.data.model.ChatConversationCreated
import com.syleza.careagapeseniorhomes.data.model.ChatMessage
import com.syleza.careagapeseniorhomes.data.model.FacilityWebsiteMobile
import com.syleza.careagapeseniorhomes.data.model.FamilyPortalSummaryMobile
import com.syleza.careagapeseniorhomes.data.model.ProspectListResponse
import com.syleza.careagapeseniorhomes.data.model.SaveResult
import com.syleza.careagapeseniorhomes.data.model.SmsListResponse
import com.syleza.careagapeseniorhomes.data.model.SmsRecipientMobile
import com.syleza.careagapeseniorhomes.data.model.VoiceProgressNoteAnalysis
import com.google.gson.JsonObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for chat, prospects, SMS, website, family portal and AI endpoints.
 */
interface P2Api {

    // ── Chat ────────────────────────────────────────────────────────────────

    /** List a user's chat conversations. */
    @GET("api/Chat/GetConversations")
    suspend fun getChatConversations(@Query("userId") userId: Int): List<ChatConversation>

    /** Total unread chat messages. */
    @GET("api/Chat/UnreadCount/{userId}")
    suspend fun getUnreadCount(@Path("userId") userId: Int): Int

    /** Messages in a conversation, one page at a time. */
    @GET("api/Chat/GetMessages")
    suspend fun getChatMessages(
        @Query("conversationId") conversationId: Int,
        @Query("userId") userId: Int,
        @Query("page") page: Int = 1,
    ): List<ChatMessage>

    /** Contacts the user may chat with. */
    @GET("api/Chat/GetContacts")
    suspend fun getChatContacts(@Query("userId") userId: Int): List<ChatContact>

    /** Start (or open) a direct conversation with another user. */
    @GET("api/Chat/GetOrCreateConversation")
    suspend fun getOrCreateConversation(
        @Query("userId") userId: Int,
        @Query("targetUserId") targetUserId: Int,
    ): ChatConversationCreated

    // ── Prospects (Lead Tracking) ───────────────────────────────────────────

    @GET("api/FacilityMobile/Prospects")
    suspend fun getProspects(
        @Query("facilityId") facilityId: Int,
        @Query("userId") userId: Int,
    ): ProspectListResponse

    /**
     * Shares its URL with getProspects, and only the HTTP method differs. There are no path or
     * query parameters, so any facility, user or prospect ids must be placed in the JsonObject.
     */
    @POST("api/FacilityMobile/Prospects")
    suspend fun saveProspect(@Body body: JsonObject): SaveResult

    // ── SMS ─────────────────────────────────────────────────────────────────

    @GET("api/FacilityMobile/SmsRecipients")
    suspend fun getSmsRecipients(
        @Query("facilityId") facilityId: Int,
        @Query("userId") userId: Int,
    ): List<SmsRecipientMobile>

    /**
     * Uses the same URL as sendSms. This GET decodes the history into a SmsListResponse wrapper,
     * not the bare list that getSmsRecipients returns.
     */
    @GET("api/FacilityMobile/Sms")
    suspend fun getSmsHistory(
        @Query("facilityId") facilityId: Int,
        @Query("userId") userId: Int,
    ): SmsListResponse

    /** Send an SMS. */
    @POST("api/FacilityMobile/Sms")
    suspend fun sendSms(@Body body: JsonObject): SaveResult

    // ── Website ─────────────────────────────────────────────────────────────

    @GET("api/FacilityMobile/Website")
    suspend fun getWebsite(
        @Query("facilityId") facilityId: Int,
        @Query("userId") userId: Int,
    ): FacilityWebsiteMobile

    /**
     * Posts to the URL that getWebsite reads from. The JsonObject is sent unchanged as the request
     * body, so the caller must include the facility and user ids that the GET passes as query
     * parameters.
     */
    @POST("api/FacilityMobile/Website")
    suspend fun saveWebsite(@Body body: JsonObject): SaveResult

    // ── Family Portal ───────────────────────────────────────────────────────

    /** Family portal summary for a facility. */
    @GET("api/FacilityMobile/FamilyPortal")
    suspend fun getFamilyPortal(
        @Query("facilityId") facilityId: Int,
        @Query("userId") userId: Int,
    ): FamilyPortalSummaryMobile

    /** Revoke a family's portal access. */
    @POST("api/FacilityMobile/FamilyPortal/Revoke")
    suspend fun revokeFamilyPortal(@Body body: JsonObject): SaveResult

    // ── AI (ask + voice progress note) ──────────────────────────────────────

    @POST("api/FacilityMobile/AiAsk")
    suspend fun aiAsk(@Body body: JsonObject): AiAskResponse

    /**
     * The JsonObject is the entire request. The reply is decoded as VoiceProgressNoteAnalysis, and
     * a body that does not fit that model makes the converter throw.
     */
    @POST("api/FacilityMobile/VoiceProgressNote")
    suspend fun analyzeVoiceNote(@Body body: JsonObject): VoiceProgressNoteAnalysis
}
