/*
 * Declares the Retrofit endpoints for clinical and staff work: daily facility activities,
 * medication passes and orders, controlled-drug counts, face enrolment, staff schedule, time
 * clock, push registration, activity logs and progress notes. Most routes are fixed templates
 * filled from @Path and @Query arguments. Four GETs instead take a complete relative URL built by
 * the companion helpers. An @Url string is resolved against the base URL as written, so a slash
 * inside a value would split it into extra segments. For that reason the helpers percent-encode
 * free-text comments and remarks and convert clock times to .NET TimeSpan tick counts before the
 * URL is passed in.
 */
package com.syleza.careagapeseniorhomes.data.api

import android.net.Uri
import com.syleza.careagapeseniorhomes.data.model.ActivityLog
import com.syleza.careagapeseniorhomes.data.model.ActivityLogCategory
import com.syleza.careagapeseniorhomes.data.model.ActivityLogCategoryItem
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.data.model.CompletionResult
import com.syleza.careagapeseniorhomes.data.model.ControlledCountRequest
import com.syleza.careagapeseniorhomes.data.model.ControlledStatusRow
import com.syleza.careagapeseniorhomes.data.model.FaceEnrolRequest
import com.syleza.careagapeseniorhomes.data.model.FaceEnrolStatus
import com.syleza.careagapeseniorhomes.data.model.FacilityActivityCompletionRequest
import com.syleza.careagapeseniorhomes.data.model.FacilityDailyActivity
import com.syleza.careagapeseniorhomes.data.model.MedPassItem
import com.syleza.careagapeseniorhomes.data.model.MedPassPrnRequest
import com.syleza.careagapeseniorhomes.data.model.MedPassRecordRequest
import com.syleza.careagapeseniorhomes.data.model.MedPassSyncRequest
import com.syleza.careagapeseniorhomes.data.model.MedPassSyncResult
import com.syleza.careagapeseniorhomes.data.model.MedicationOrder
import com.syleza.careagapeseniorhomes.data.model.MedicationOrderRow
import com.syleza.careagapeseniorhomes.data.model.PickerOption
import com.syleza.careagapeseniorhomes.data.model.ProgressNote
import com.syleza.careagapeseniorhomes.data.model.ProgressNotePretext
import com.syleza.careagapeseniorhomes.data.model.PunchCheckMode
import com.syleza.careagapeseniorhomes.data.model.PunchResult
import com.syleza.careagapeseniorhomes.data.model.PushRegisterRequest
import com.syleza.careagapeseniorhomes.data.model.SaveResult
import com.syleza.careagapeseniorhomes.data.model.StaffWeek
import com.syleza.careagapeseniorhomes.data.model.TimeClockHistory
import com.syleza.careagapeseniorhomes.data.model.TimeClockRequest
import com.syleza.careagapeseniorhomes.data.model.TimeClockStatus
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Clinical endpoints: shift rail, med pass, controlled drugs, face enrolment, staff schedule,
 * time clock, push devices, activity log and progress notes.
 */
interface ClinicalApi {

    // ── Shift rail ────────────────────────────────────────────────────────────
    @GET("api/FacilityActivity/GetAllByFacility/{facilityId}/{day}")
    suspend fun getDailyActivities(
        @Path("facilityId") facilityId: Int,
        @Path("day") day: Int,
    ): List<FacilityDailyActivity>

    /**
     * Posts one completion for an item from getDailyActivities; the reply is parsed into
     * CompletionResult rather than left as raw JSON.
     */
    @POST("api/FacilityActivity/RecordCompletion")
    suspend fun recordActivityCompletion(@Body body: FacilityActivityCompletionRequest): CompletionResult

    // ── Med pass ──────────────────────────────────────────────────────────────
    @GET("api/MedPass/GetResidentOrders/{residentId}")
    suspend fun getResidentOrders(@Path("residentId") residentId: Int): List<MedicationOrderRow>

    /** Active med orders with their per-time schedule. */
    @GET("api/MedPass/GetDuePasses/{facilityId}")
    suspend fun getDuePasses(@Path("facilityId") facilityId: Int): List<MedPassItem>

    /**
     * Records a scheduled pass for an item from getDuePasses; as-needed doses use recordPrn, which
     * has its own request type.
     */
    @POST("api/MedPass/RecordPass")
    suspend fun recordPass(@Body body: MedPassRecordRequest): SaveResult

    /**
     * Uses a different body type from recordPass, but both return the same SaveResult shape.
     */
    @POST("api/MedPass/RecordPrn")
    suspend fun recordPrn(@Body body: MedPassPrnRequest): SaveResult

    /**
     * The whole MedicationOrder is the body, and SaveResult comes back as for the other med-pass
     * writes.
     */
    @POST("api/MedPass/SaveOrder")
    suspend fun saveOrder(@Body body: MedicationOrder): SaveResult

    /**
     * Takes an untyped JsonObject, so the caller assembles the field names and values; nothing on
     * this side checks them.
     */
    @POST("api/MedPass/DiscontinueOrder")
    suspend fun discontinueOrder(@Body body: JsonObject): SaveResult

    /** Uploads the offline pass queue. */
    @POST("api/MedPass/SyncOffline")
    suspend fun syncOfflinePasses(@Body body: MedPassSyncRequest): MedPassSyncResult

    // ── Controlled drugs ──────────────────────────────────────────────────────
    @GET("api/Controlled/GetStatus/{facilityId}")
    suspend fun getControlledStatus(@Path("facilityId") facilityId: Int): List<ControlledStatusRow>

    /**
     * Sends one ControlledCountRequest; getControlledStatus is the read counterpart for the same
     * facility.
     */
    @POST("api/Controlled/RecordCount")
    suspend fun recordControlledCount(@Body body: ControlledCountRequest): SaveResult

    /**
     * Options come back as PickerOption rows, scoped by both the facility and the requesting
     * user's id.
     */
    @GET("api/Controlled/GetWitnesses/{facilityId}/{userId}")
    suspend fun getControlledWitnesses(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): List<PickerOption>

    // ── Face enrolment ────────────────────────────────────────────────────────
    @GET("api/Face/GetStatus/{userId}")
    suspend fun getFaceStatus(@Path("userId") userId: Int): FaceEnrolStatus

    /**
     * Enrol and revoke share the FaceEnrolRequest body type but post to different routes.
     */
    @POST("api/Face/Enrol")
    suspend fun enrolFace(@Body body: FaceEnrolRequest): SaveResult

    /**
     * Uses the same request shape as enrolFace, so the caller fills it the same way and only the
     * route differs.
     */
    @POST("api/Face/RevokeConsent")
    suspend fun revokeFaceConsent(@Body body: FaceEnrolRequest): SaveResult

    // ── Staff schedule ────────────────────────────────────────────────────────
    @GET("api/StaffSchedule/GetWeek/{facilityId}")
    suspend fun getStaffWeek(
        @Path("facilityId") facilityId: Int,
        @Query("weekStart") weekStart: String? = null,
    ): StaffWeek

    // ── Time clock ────────────────────────────────────────────────────────────
    @GET("api/TimeClock/BeginPunchCheck/{facilityId}/{userId}")
    suspend fun beginPunchCheck(
        @Path("facilityId") facilityId: Int,
        @Path("userId") userId: Int,
    ): PunchCheckMode

    /**
     * Status is keyed by user alone, while beginPunchCheck needs both the facility and the user.
     */
    @GET("api/TimeClock/GetStatus/{userId}")
    suspend fun getTimeClockStatus(@Path("userId") userId: Int): TimeClockStatus

    /**
     * ClockIn and ClockOut share the TimeClockRequest body and the PunchResult reply, so the
     * method called decides the direction of the punch.
     */
    @POST("api/TimeClock/ClockIn")
    suspend fun clockIn(@Body body: TimeClockRequest): PunchResult

    /**
     * Counterpart of clockIn; the body type is identical.
     */
    @POST("api/TimeClock/ClockOut")
    suspend fun clockOut(@Body body: TimeClockRequest): PunchResult

    @GET("api/TimeClock/GetMyEntries/{userId}")
    suspend fun getMyTimeEntries(
        @Path("userId") userId: Int,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
    ): TimeClockHistory

    // ── Push device registry ──────────────────────────────────────────────────
    @POST("api/Push/Register")
    suspend fun registerPushDevice(@Body body: PushRegisterRequest): SaveResult

    /**
     * Takes a plain string map rather than a request model, so the caller chooses the keys; the
     * map is sent as the request body.
     */
    @POST("api/Push/Unregister")
    suspend fun unregisterPushDevice(@Body body: Map<String, String>): SaveResult

    // ── Activity Log and progress notes ──────────────────────────────────────
    // The @Url GETs take a pre-built relative URL from the companion's *Url helpers.
    @GET
    suspend fun getProgressNotesByDate(@Url url: String): List<ProgressNote>

    /** Progress note chart points for a facility over a date range. */
    @GET("api/ProgressNote/GetAllForChartPerFacility/{facilityId}/{dateFrom}/{dateTo}")
    suspend fun getProgressNoteChart(
        @Path("facilityId") facilityId: Int,
        @Path("dateFrom") dateFrom: String,
        @Path("dateTo") dateTo: String,
    ): List<ChartPoint>

    /** Saved progress note templates. */
    @GET("api/ProgressNote/GetAllProgressNotePreText/")
    suspend fun getProgressNotePretexts(): List<ProgressNotePretext>

    /**
     * Unfiltered notes for one resident; getProgressNotesByDate with progressNotesByDateUrl is the
     * filtered variant.
     */
    @GET("api/ProgressNote/GetAllProgressNoteByResidentId/{residentId}")
    suspend fun getProgressNotes(@Path("residentId") residentId: Int): List<ProgressNote>

    /**
     * Returns the raw ResponseBody without conversion, so the caller reads and interprets the
     * reply itself, just as it builds the JsonObject body.
     */
    @POST("api/ProgressNote/PostAddProgressNoteByResidentId/")
    suspend fun addProgressNote(@Body body: JsonObject): ResponseBody

    /**
     * Same raw-body reply and caller-built JsonObject as addProgressNote.
     */
    @POST("api/ProgressNote/PostDeleteProgressNote/")
    suspend fun deleteProgressNote(@Body body: JsonObject): ResponseBody

    /**
     * Expects the string from insertActivityLogListUrl; because this is a GET, all data, including
     * the comment text, travels in the path.
     */
    @GET
    suspend fun insertActivityLogList(@Url url: String): JsonElement

    /**
     * Expects the string from addEditActivityLogUrl.
     */
    @GET
    suspend fun addEditActivityLog(@Url url: String): JsonElement

    /**
     * Expects the string from updateActivityProgressUrl.
     */
    @GET
    suspend fun updateActivityProgress(@Url url: String): JsonElement

    /**
     * The trailing slash is part of the template, as on several ActivityLog routes.
     */
    @GET("api/ActivityLog/GetAllActivityByActivityId/{activityLogId}/")
    suspend fun getActivityByActivityId(@Path("activityLogId") activityLogId: Int): List<ActivityLog>

    /**
     * status is passed as a String path segment rather than a number.
     */
    @GET("api/ActivityLog/GetAllActivityForToday/{residentId}/{status}/")
    suspend fun getActivityForToday(
        @Path("residentId") residentId: Int,
        @Path("status") status: String
    ): List<ActivityLog>

    /**
     * Filters one resident's activities by a category id from getActivityCategories.
     */
    @GET("api/ActivityLog/GetAllActivityByResident/{residentId}/{categoryId}/")
    suspend fun getActivityByResident(
        @Path("residentId") residentId: Int,
        @Path("categoryId") categoryId: Int
    ): List<ActivityLog>

    /**
     * Shares the residentId key and the List<ActivityLog> type with getActivityItemsByResident,
     * but posts to a different route.
     */
    @GET("api/ActivityLog/GetAllActivityLogByResidentId/{residentId}")
    suspend fun getActivityLogs(@Path("residentId") residentId: Int): List<ActivityLog>

    /**
     * Same key and element type as getActivityLogs, served by a separate route.
     */
    @GET("api/ActivityLog/GetAllActivityItemByResidentId/{residentId}")
    suspend fun getActivityItemsByResident(@Path("residentId") residentId: Int): List<ActivityLog>

    /**
     * No arguments; each returned category's id feeds getActivityCategoryItems and
     * getActivityByResident.
     */
    @GET("api/ActivityLog/GetAllCategory")
    suspend fun getActivityCategories(): List<ActivityLogCategory>

    /**
     * Items for one category, whose ids are the categoryItemId that addEditActivityLogUrl takes.
     */
    @GET("api/ActivityLog/GetAllActivityLogCategoryItemByCategory/{categoryId}")
    suspend fun getActivityCategoryItems(@Path("categoryId") categoryId: Int): List<ActivityLogCategoryItem>

    /**
     * The return type is non-null, so a null reply body throws instead of returning null.
     */
    @GET("api/ActivityLog/GetByActivityId/{activityId}")
    suspend fun getActivityLogById(@Path("activityId") activityId: Int): ActivityLog

    /**
     * isDone travels as an Int path segment, and userId comes first here while the delete routes
     * put it last.
     */
    @GET("api/ActivityLog/UpdateActivityLogIsDone/{userId}/{activityId}/{isDone}")
    suspend fun updateActivityLogIsDone(
        @Path("userId") userId: Int,
        @Path("activityId") activityId: Int,
        @Path("isDone") isDone: Int
    ): JsonElement

    /**
     * Removes progress for one activity log via GET, with the acting user's id after the log id.
     */
    @GET("api/ActivityLog/GetAllDeleteProgress/{activityLogId}/{userId}/")
    suspend fun deleteActivityProgress(
        @Path("activityLogId") activityLogId: Int,
        @Path("userId") userId: Int
    ): JsonElement

    /**
     * Same GET form as deleteActivityProgress but removes the log itself; this route has no
     * trailing slash.
     */
    @GET("api/ActivityLog/GetDeleteActivity/{activityLogId}/{userId}")
    suspend fun deleteActivityLog(
        @Path("activityLogId") activityLogId: Int,
        @Path("userId") userId: Int
    ): JsonElement

    /**
     * Each helper returns a relative path with no leading slash, so it resolves under the base
     * URL's path just like the annotated routes; the dates passed to progressNotesByDateUrl are
     * inserted unencoded and must already be single path-safe segments.
     */
    companion object {
        /** Relative path for GetAllProgressNoteByDate. */
        fun progressNotesByDateUrl(
            residentId: Int,
            categoryId: Int,
            personnelId: Int,
            dateFrom: String,
            dateTo: String,
        ): String =
            "api/ProgressNote/GetAllProgressNoteByDate/" +
                "$residentId/$categoryId/$personnelId/$dateFrom/$dateTo/"

        /**
         * Uri.encode percent-encodes spaces, slashes and other reserved characters, so the free
         * text stays one path segment; for example a/b c becomes a%2Fb%20c.
         */
        fun insertActivityLogListUrl(
            userId: Int,
            activityId: Int,
            comment: String,
        ): String = "api/ActivityLog/GetAllInsertToActivityLogList/$userId/$activityId/" +
            Uri.encode(comment)

        /**
         * The seven day flags are interpolated as the literals true or false in Monday-to-Sunday
         * order, and the ids are written as plain decimal numbers.
         */
        fun addEditActivityLogUrl(
            residentId: Int,
            activityLogId: Int,
            categoryItemId: Int,
            timeDone: String,
            mon: Boolean,
            tue: Boolean,
            wed: Boolean,
            thu: Boolean,
            fri: Boolean,
            sat: Boolean,
            sun: Boolean,
            userId: Int,
        ): String {
            // Converted first so that a recognizable time is sent as a tick count, while any other
            // input still arrives percent-encoded.
            val ticks = timeOfDayTicks(timeDone)
            // The segment order must match the route: resident, log and item ids, then ticks, the
            // seven flags and finally userId.
            return "api/ActivityLog/AddEditActivityLog/$residentId/$activityLogId/" +
                "$categoryItemId/$ticks/$mon/$tue/$wed/$thu/$fri/$sat/$sun/$userId"
        }

        /**
         * comment and remarks are percent-encoded and timeDone becomes ticks, but dateDone is
         * inserted as given, so it must already be one path-safe segment; the URL ends with a
         * slash.
         */
        fun updateActivityProgressUrl(
            residentId: Int,
            activityLogId: Int,
            comment: String,
            dateDone: String,
            timeDone: String,
            userId: Int,
            remarks: String,
        ): String = "api/ActivityLog/GetAllActivityUpdateProgress/$residentId/$activityLogId/" +
            "${Uri.encode(comment)}/$dateDone/${timeOfDayTicks(timeDone)}/$userId/" +
            "${Uri.encode(remarks)}/"

        /** Convert a clock time (H:mm or H:mm:ss, optional AM/PM) to .NET TimeSpan ticks for a
         * route parameter. Falls back to the raw URL-encoded string if it isn't a recognizable
         * time. */
        fun timeOfDayTicks(raw: String): String {
            // Accepts one or two hour digits, exactly two minute digits, optional seconds and an
            // optional case-insensitive AM/PM, with surrounding spaces; any other input, such as
            // 2.30, is returned percent-encoded instead of as ticks.
            val m = Regex("""^\s*(\d{1,2}):(\d{2})(?::(\d{2}))?\s*([AaPp][Mm])?\s*$""").matchEntire(raw)
                ?: return Uri.encode(raw)
            var hour = m.groupValues[1].toInt()
            val minute = m.groupValues[2].toInt()
            // A missing seconds group gives an empty string, which becomes 0 before parsing, so
            // 9:05 and 9:05:00 convert identically.
            val second = m.groupValues[3].ifEmpty { "0" }.toInt()
            // A missing meridiem also gives an empty string, so neither branch below applies and
            // the hour is read as 24-hour time.
            val meridiem = m.groupValues[4].uppercase()
            // 12 PM stays 12 while 1 to 11 PM gain 12, so 2:30 PM becomes hour 14.
            if (meridiem == "PM" && hour < 12) hour += 12
            // 12 AM maps to hour 0, so 12:05 AM gives 300 seconds.
            if (meridiem == "AM" && hour == 12) hour = 0
            // Long arithmetic keeps the next step from overflowing Int; 2:30 PM gives 14*3600 +
            // 30*60 = 52200 seconds.
            val totalSeconds = hour * 3600L + minute * 60L + second
            // Each second is 10,000,000 ticks, so 52200 seconds becomes 522000000000, far past
            // Int's limit of about 2.1 billion.
            return (totalSeconds * 10_000_000L).toString()  // .NET TimeSpan Ticks (100ns)
        }
    }
}
