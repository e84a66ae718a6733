package com.syleza.careagapeseniorhomes.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.core.Session

/**
 * Root navigation graph. The start route depends on the session, so the graph reads it before
 * building routes.
 */
@Composable
fun AppNavHost() {
    val nav = rememberNavController()
    // Until the session flow emits, the start route is worked out from a default Session().
    val session by App.instance.sessionManager.session.collectAsState(initial = Session())
    // Precedence matters: not logged in wins over caregiverView, so a logged-out session always
    // starts at "login".
    val start = when {
        !session.isLoggedIn -> "login"
        session.caregiverView -> "caregiverHome"
        else -> "adminHome"
    }

    // Keep the facility tab in sync with the current route unless it was set explicitly.
    LaunchedEffect(nav) {
        // Every back stack change passes through here. Because the effect is keyed on nav, the
        // collection restarts only when the controller itself changes.
        nav.currentBackStackEntryFlow.collect { entry ->
            if (App.lastExplicitFacilityTab[entry] == null) {
                // When tabFromRoute returns null, the current tab stays as it was.
                tabFromRoute(entry.destination.route)?.let { App.currentFacilityTab = it }
            }
        }
    }

    NavHost(navController = nav, startDestination = start) {
        composable("login") { loginScreen(nav) }
        composable("faceEnrol") { faceEnrolScreen(nav) }

        composable("facilityPicker") { facilityPickerScreen(nav) }
        composable("adminHome") { adminHomeScreen(nav) }
        composable("caregiverHome") { caregiverHomeScreen(nav) }
        // No argument type is declared, so residentId arrives as a string here and must be parsed,
        // for example with argInt.
        composable("caregiverResident/{residentId}") { caregiverResidentScreen(nav) }
        composable("timeClock") { timeClockScreen(nav) }
        composable("offDays") { offDaysScreen(nav) }
        composable("settings") { settingsScreen(nav) }
        composable("customizeHome") { customizeHomeScreen(nav) }
        composable("executiveSummary") { executiveSummaryScreen(nav) }
        composable("profile") { profileScreen(nav) }
        composable("residents") { residentsScreen(nav) }
        composable("residentsInactive") { residentsInactiveScreen(nav) }
        composable("residentAdd") { residentAddScreen(nav) }
        // Only this route and progressNotes declare residentId as IntType. All other
        // resident/{residentId}/... routes leave it as a string, so readers must match the type of
        // their route.
        composable("resident/{residentId}", arguments = listOf(
            navArgument("residentId") { type = NavType.IntType }
        )) { residentScreen(nav) }
        // The section value is passed as a raw string path segment.
        composable("resident/{residentId}/edit/{section}") { residentEditScreen(nav) }
        composable("resident/{residentId}/docs") { residentDocsScreen(nav) }
        composable("resident/{residentId}/licForms") { residentLicFormsScreen(nav) }
        composable("resident/{residentId}/licRecord/{kind}") { residentLicRecordScreen(nav) }
        composable("resident/{residentId}/clinical/{kind}") { residentClinicalScreen(nav) }
        composable("resident/{residentId}/invoices") { residentInvoicesScreen(nav) }
        composable("resident/{residentId}/meds") { residentMedsScreen(nav) }
        composable("resident/{residentId}/adl") { residentAdlScreen(nav) }
        composable("resident/{residentId}/adlToday") { residentAdlTodayScreen(nav) }
        composable("resident/{residentId}/adlDownload") { residentAdlDownloadScreen(nav) }
        // openAdd is a query argument, so "resident/5/progressNotes" also matches and gets openAdd
        // = false. "resident/5/progressNotes?openAdd=true" opens the add form.
        composable(
            "resident/{residentId}/progressNotes?openAdd={openAdd}",
            arguments = listOf(
                navArgument("residentId") { type = NavType.IntType },
                // Optional flag, false unless the caller asks for the add form.
                navArgument("openAdd") { type = NavType.BoolType; defaultValue = false }
            )
        ) { residentProgressNotesScreen(nav) }
        composable("resident/{residentId}/progressNotesDownload") {
            residentProgressNotesDownloadScreen(nav)
        }
        composable("resident/{residentId}/incidents") { residentIncidentsScreen(nav) }
        composable("resident/{residentId}/incident/{incidentId}") { residentIncidentScreen(nav) }
        composable("resident/{residentId}/discharges") { residentDischargesScreen(nav) }
        composable("resident/{residentId}/discharge/{dischargeId}") { residentDischargeScreen(nav) }
        composable("resident/{residentId}/deathReport") { residentDeathReportScreen(nav) }
        composable("resident/{residentId}/transfer") { residentTransferScreen(nav) }
        composable("resident/{residentId}/moveOut") { residentMoveOutScreen(nav) }
        composable("personnel") { personnelScreen(nav) }
        composable("personnel/{personnelId}") { personnelDetailScreen(nav) }
        composable("personnel/{personnelId}/edit") { personnelEditScreen(nav) }
        composable("personnel/{personnelId}/facility") { personnelFacilityScreen(nav) }
        composable("personnel/{personnelId}/other") { personnelOtherScreen(nav) }
        composable("personnel/{personnelId}/docs") { personnelDocsScreen(nav) }
        composable("personnel/{personnelId}/health") { personnelHealthScreen(nav) }
        composable("personnel/{personnelId}/criminal") { personnelCriminalScreen(nav) }
        composable("personnel/{personnelId}/licForms") { personnelLicFormsScreen(nav) }
        composable("personnel/{personnelId}/sub/{kind}") { personnelSubScreen(nav) }
        composable("events") { eventsScreen(nav) }
        composable("appointments") { appointmentsScreen(nav) }
        composable("holidays") { holidaysScreen(nav) }
        composable("calendar") { calendarScreen(nav) }
        composable("activities") { activitiesScreen(nav) }
        composable("incidents") { incidentsScreen(nav) }
        composable("medPass") { medPassScreen(nav) }
        composable("controlledCounts") { controlledCountsScreen(nav) }
        composable("staffRoster") { staffRosterScreen(nav) }
        composable("invoices") { invoicesScreen(nav) }
        composable("invoiceEdit/{invoiceId}") { invoiceEditScreen(nav) }
        composable("invoice/{invoiceId}/detail/{detailId}") { invoiceDetailScreen(nav) }
        composable("grossRevenue") { grossRevenueScreen(nav) }
        composable("billingRun") { billingRunScreen(nav) }
        composable("reports") { reportsScreen(nav) }
        composable("rooms") { roomsScreen(nav) }
        composable("documents") { documentsScreen(nav) }
        composable("aiAssistant") { aiAssistantScreen(nav) }
        // Optional resident prefill (?residentId=N; 0 = none).
        composable(
            "voiceNote?residentId={residentId}",
            arguments = listOf(navArgument("residentId") {
                // With the default 0, "voiceNote" alone matches. "voiceNote?residentId=12"
                // prefills resident 12.
                type = NavType.IntType; defaultValue = 0
            })
        ) { voiceNoteScreen(nav) }
        composable("prospects") { prospectsScreen(nav) }
        composable("prospectEdit/{prospectId}") { prospectEditScreen(nav) }
        composable("sms") { smsScreen(nav) }
        composable("familyPortal") { familyPortalScreen(nav) }
        composable("website") { websiteScreen(nav) }
        composable("chat") { chatScreen(nav) }
        // The title is a path segment, so a value containing "/" must be encoded first or the
        // route will not match.
        composable("chatThread/{conversationId}/{title}") { chatThreadScreen(nav) }
        composable("chatWeb") { chatWebScreen(nav) }
        // The url nearly always contains "/", so it has to be URL-encoded before building the
        // route and decoded on the screen side.
        composable("pdf/{title}/{url}") { pdfScreen(nav) }
        // As with pdf, the title and endpoint must be single, encoded path segments.
        composable("pdfResolve/{title}/{endpoint}") { pdfResolveScreen(nav) }
    }
}

/** Reads a string nav arg as an Int; 0 when it is missing or not a number. */
internal fun NavBackStackEntry.argInt(key: String): Int =
    arguments?.getString(key)?.toIntOrNull() ?: 0
