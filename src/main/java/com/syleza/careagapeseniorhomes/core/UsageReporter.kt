/*
 * Collects screen views and qualifying errors into lock-guarded in-memory queues and sends them to
 * the backend from a background scope. start() installs a crash handler that persists a crash to
 * shared preferences, re-queues any crash saved on the previous run, and launches a once-a-minute
 * flush loop. screen() and error() only append under the lock, and error() also asks for an
 * immediate flush. flush() snapshots both queues, posts each non-empty one over OkHttp, and
 * removes only the entries of a batch the server accepted, so failed batches are retried later.
 */
package com.syleza.careagapeseniorhomes.core

import android.content.Context
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.syleza.careagapeseniorhomes.BuildConfig
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Reports usage + error telemetry to the backend. Every portal screen-view
 * records a screen, and qualifying errors (crashes + decoding + server errors)
 * are deduped per-minute and POSTed in small batches to
 * api/Usage/{Screens,Errors}. Best-effort, fully try/catch wrapped — telemetry
 * must never affect the app.
 */
object UsageReporter {
    /**
     * SupervisorJob keeps one failed flush coroutine from cancelling the scope, and the IO
     * dispatcher suits post(), which blocks on execute().
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Guards screens, errors, recentErrors, lastScreen and lastScreenAt. flush() holds it only to
     * take a snapshot and to remove posted entries, so network calls never block recording.
     */
    private val lock = Any()
    private val screens = ArrayList<Pair<String, String>>() // (screenName, iso at)
    private val errors = ArrayList<JSONObject>()
    private val recentErrors = HashMap<String, Long>() // dedupe key -> epoch ms
    private var lastScreen: String? = null
    private var lastScreenAt = 0L
    /**
     * Caps only the screen queue; the error queue has its own cap of 50 in error().
     */
    private const val MAX_PENDING = 500

    private var appContext: Context? = null
    private const val PREFS = "usage_reporter"
    private const val KEY_CRASH = "pending_crash"

    /**
     * Volatile so that error() and the crash handler, running on other threads, read the latest
     * name. It is written only by screen() and stays "App" until the first tracked route.
     */
    @Volatile var currentScreen: String = "App"
        private set

    /** App context header: "android 3.36 (342)". */
    val appHeader: String get() = "android ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"

    /**
     * Makes a second start() return at once, so the crash handler is not wrapped around itself and
     * no second flush loop is launched.
     */
    private var started = false

    /** Call once on launch: installs crash capture, recovers a prior crash,
     *  starts the periodic flush. */
    fun start(context: Context) {
        if (started) return
        started = true
        appContext = context.applicationContext

        // Crash capture. Delegates to the previous handler so the default
        // crash handling still runs; writes synchronously because the process
        // dies right after.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try {
                // Keeps only the top 20 frames. Detail is cut to 4000 chars and Message to 1000,
                // matching error().
                val stack = e.stackTrace.take(20).joinToString("\n") { "at $it" }
                val obj = JSONObject()
                    .put("At", now())
                    .put("Screen", currentScreen)
                    .put("Type", "Crash: ${e.javaClass.name}")
                    .put("Message", (e.message ?: e.javaClass.simpleName).take(1000))
                    .put("Detail", stack.take(4000))
                // commit() rather than apply(), so the write finishes before the process is torn
                // down.
                appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    ?.edit()?.putString(KEY_CRASH, obj.toString())?.commit()
            } catch (_: Throwable) {}
            // Runs after the try/catch, so the previous handler is called even when saving the
            // crash fails.
            prev?.uncaughtException(t, e)
        }

        // Recover a crash captured on the previous run and queue it for send.
        try {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // The recovered crash skips the dedupe map and the 50 cap. It is removed from
            // preferences as soon as it is queued, so if the app exits before a successful flush
            // it is not recovered again.
            prefs.getString(KEY_CRASH, null)?.let { saved ->
                synchronized(lock) { errors.add(JSONObject(saved)) }
                prefs.edit().remove(KEY_CRASH).apply()
            }
        } catch (_: Throwable) {}

        // Runs for the life of the process. The first flush happens 60s after start, and each tick
        // does nothing while there is no session token.
        scope.launch { while (true) { delay(60_000); flush() } }
    }

    /** Record a screen view (portal nav). Skips if unchanged within 3s. */
    fun screen(route: String?) {
        // Untracked routes return before currentScreen changes, so errors raised on, say,
        // adminHome are tagged with the last tracked screen.
        val name = screenName(route) ?: return
        currentScreen = name
        val nowMs = System.currentTimeMillis()
        synchronized(lock) {
            // Compares mapped names, not routes. For example, resident/{residentId} then residents
            // within 3s both give "Residents", so the second is skipped, while a visit 3s or more
            // later is recorded.
            if (name == lastScreen && nowMs - lastScreenAt < 3000) return
            lastScreen = name; lastScreenAt = nowMs
            // Drops the oldest entry so the queue never exceeds 500.
            if (screens.size >= MAX_PENDING) screens.removeAt(0)
            screens.add(name to now())
        }
    }

    /** Record a qualifying error: decoding/server/other non-I-O failures.
     *  Deduped per-minute on screen+type+message(1000). Other HTTP errors and
     *  I-O failures aren't reported. */
    fun error(e: Throwable) {
        try {
            val type = when {
                // MalformedJsonException is an IOException subclass, so it must be matched here,
                // before the IOException branch drops it.
                e is JsonParseException || e is MalformedJsonException -> "DecodingError"
                // Catches Gson-style type mismatches whose message reads like "Expected
                // BEGIN_OBJECT but was ...".
                e is IllegalStateException && (e.message ?: "").contains("BEGIN_") -> "DecodingError"
                // For example, a 503 becomes "Server error 503", while a 404 falls through to the
                // next branch and returns without recording.
                e is HttpException && e.code() >= 500 -> "Server error ${e.code()}"
                // Other HttpExceptions are not reported.
                e is HttpException -> return
                e is IOException -> return // transient network
                else -> e.javaClass.simpleName
            }
            val message = (e.message ?: e.javaClass.simpleName).take(1000)
            // The key includes the current screen, so the same failure on two different screens is
            // recorded twice.
            val key = "$currentScreen|$type|$message"
            val nowMs = System.currentTimeMillis()
            synchronized(lock) {
                val last = recentErrors[key]
                // For example, the same key at t=0 and t=30s records only the first, and a repeat
                // at t=61s is recorded again.
                if (last != null && nowMs - last < 60_000) return
                recentErrors[key] = nowMs
                if (errors.size >= 50) errors.removeAt(0)
                errors.add(
                    JSONObject()
                        .put("At", now())
                        .put("Screen", currentScreen)
                        .put("Type", type)
                        .put("Message", message)
                        .put("Detail", e.stackTrace.take(12).joinToString("\n") { "at $it" }.take(4000))
                )
            }
            // Each recorded error triggers its own flush attempt. Flushes queue up on the
            // @Synchronized monitor.
            scope.launch { flush() }
        } catch (_: Throwable) {}
    }

    /**
     * Lets callers request an immediate send without waiting for the minute loop.
     */
    fun flushSoon() { scope.launch { flush() } }

    // One flush at a time: a second waits, then snapshots only what the first didn't post.
    @Synchronized private fun flush() {
        val uid = SessionHolder.userId
        // With no token nothing is sent, and the queues keep filling up to their caps.
        if (SessionHolder.token.isEmpty()) return // unauthenticated
        val sc: List<Pair<String, String>>
        val er: List<JSONObject>
        // Copies are posted outside the lock, so screen() and error() can keep appending during
        // the network call.
        synchronized(lock) { sc = ArrayList(screens); er = ArrayList(errors) }

        if (sc.isNotEmpty()) {
            val body = JSONObject().put("UserId", uid)
            val arr = JSONArray()
            sc.forEach { (n, at) -> arr.put(JSONObject().put("Screen", n).put("At", at)) }
            body.put("Screens", arr)
            // Removes by value rather than by position, so entries appended during the post stay
            // queued. A failed post removes nothing and the batch is sent again on the next flush.
            if (post("api/Usage/Screens", body)) synchronized(lock) { screens.removeAll(sc.toSet()) }
        }
        if (er.isNotEmpty()) {
            val body = JSONObject().put("UserId", uid)
            val arr = JSONArray(); er.forEach { arr.put(it) }
            body.put("Errors", arr)
            if (post("api/Usage/Errors", body)) synchronized(lock) { errors.removeAll(er.toSet()) }
        }
    }

    /**
     * Returns true only for a successful HTTP response. Any exception, including a bad base URL,
     * yields false.
     */
    private fun post(path: String, body: JSONObject): Boolean = try {
        val req = Request.Builder()
            .url(ApiClient.apiBaseUrl + path)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        // use() closes the response body. Any status outside 2xx counts as a failure.
        ApiClient.okHttp().newCall(req).execute().use { it.isSuccessful }
    } catch (_: Throwable) { false }

    private fun now(): String {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. Output is
        // second precision in UTC with a literal Z.
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        f.timeZone = TimeZone.getTimeZone("UTC")
        return f.format(Date()) // UTC
    }

    /**
     * Friendly, stable screen names. Returns null for routes we deliberately
     * don't track (home/summary pages and unknown routes).
     */
    fun screenName(route: String?): String? {
        if (route.isNullOrEmpty()) return null
        // Drops the query string, so "residents?tab=2" is matched as "residents".
        val r = route.substringBefore('?')
        // The first matching branch wins, so order matters. For example,
        // personnel/{personnelId}/docs hits StaffDocuments before the personnel/ catch-all, and a
        // route containing both "/adl" and "/clinical/" maps to Adl.
        return when {
            // Skip: home tabs + executive summary.
            r == "adminHome" || r == "caregiverHome" || r == "customizeHome" ||
            r == "executiveSummary" -> null

            r == "caregiverResident/{residentId}" || r == "resident/{residentId}" ||
            r == "residents" || r == "residentsInactive" -> "Residents"
            r == "residentAdd" || r.startsWith("resident/{residentId}/edit") -> "Residents"

            r.endsWith("/meds") || r == "medPass" -> "MedPass"
            r == "controlledCounts" -> "ControlledCount"

            r.contains("progressNotes") || r.startsWith("voiceNote") -> "ProgressNotes"
            r.contains("/adl") -> "Adl"

            r.contains("incident") || r == "incidents" -> "Incidents"
            r.contains("discharge") || r.endsWith("/deathReport") ||
            r.endsWith("/transfer") || r.endsWith("/moveOut") -> "MoveOut"
            // Requires both the resident prefix and the /docs suffix. A personnel docs route does
            // not match here and falls to the personnel branches.
            r.endsWith("/docs") && r.startsWith("resident") -> "ResidentDocuments"
            r.contains("licForms") || r.contains("licRecord") -> "LicForms"
            r.contains("/clinical/") -> "CarePlans"

            r == "timeClock" || r == "faceEnrol" -> "TimeClock"
            r == "offDays" -> "Leave"
            r == "calendar" || r == "events" || r == "holidays" -> "Calendar"
            r == "appointments" -> "Appointments"
            r == "activities" -> "Activities"
            r == "staffRoster" -> "Schedule"
            r.startsWith("personnel/{personnelId}/docs") -> "StaffDocuments"
            r.startsWith("personnel/{personnelId}/health") -> "HealthScreening"
            // Catch-all for personnel routes not matched by the docs or health branches above.
            r == "personnel" || r.startsWith("personnel/") -> "Staff"

            r == "invoices" || r.startsWith("invoice") || r.endsWith("/invoices") ||
            r == "billingRun" -> "Invoices"
            r == "grossRevenue" -> "GrossRevenue"

            r == "reports" -> "Reports"
            r == "rooms" -> "Facilities"
            r == "documents" -> "FacilityDocuments"
            r == "aiAssistant" -> "AskSyleza"
            r == "prospects" || r.startsWith("prospectEdit") -> "Prospects"
            r == "sms" -> "Sms"
            r == "familyPortal" -> "FamilyPortal"
            r == "website" -> "Website"
            r == "chat" || r.startsWith("chatThread") || r == "chatWeb" -> "Chat"
            r == "settings" -> "Settings"
            r == "profile" -> "Profile"

            else -> null // don't track unknown routes
        }
    }
}
