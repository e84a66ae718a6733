/*
 * Builds the app's navigation graph once the stored session is known. It picks a start route from
 * the login state and the caregiver view, then maps every route string to its destination wrapper.
 * Effects keep navigation in step with outside events. Signing out clears the back stack and goes
 * to login, a pending push route is used once the user is signed in, and each back stack change
 * goes to the usage tracker and may update App.currentFacilityTab. tabFromRoute finds the admin
 * home section whose tile opens a given route.
 */
package com.syleza.careagapeseniorhomes.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.syleza.careagapeseniorhomes.App
import com.syleza.careagapeseniorhomes.ui.home.AdminHomeCatalog
import com.syleza.careagapeseniorhomes.ui.personnel.PersonnelCriminalScreen
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun AppNavHost(pushRoute: MutableStateFlow<String?> = remember { MutableStateFlow(null) }) {
    // Every destination below gets this same controller, and it survives recomposition, so the
    // back stack is kept across session updates.
    val nav = rememberNavController()
    // Nothing is shown until the session flow emits, so the start route is never worked out from
    // a default Session().
    val stored by App.instance.sessionManager.session.collectAsState(initial = null)
    val session = stored ?: return
    // Precedence matters: not logged in wins over caregiverView, so a logged-out session always
    // starts at "login". Remembered, so later session changes do not rebuild the graph.
    val start = remember {
        when {
            !session.isLoggedIn -> "login"
            session.caregiverView -> "caregiverHome"
            else -> "adminHome"
        }
    }

    // A session cleared outside any screen (lock-screen sign-out) lands on login.
    LaunchedEffect(session.isLoggedIn) {
        // The route check stops a second navigation when login is already showing. This also
        // covers the first composition of a logged-out session, because start is already "login".
        // popUpTo(0) with inclusive removes the whole back stack, so Back cannot return to a
        // signed-in screen.
        if (!session.isLoggedIn && nav.currentDestination?.route != "login") {
            nav.navigate("login") { popUpTo(0) { inclusive = true } }
        }
    }

    // A tapped push notification opens its route once signed in.
    val push by pushRoute.collectAsState()
    // The effect is keyed on both values, so a push that arrives while logged out stays in the
    // flow and is tried again when isLoggedIn turns true.
    LaunchedEffect(push, session.isLoggedIn) {
        val route = push ?: return@LaunchedEffect
        if (!session.isLoggedIn) return@LaunchedEffect
        // Clearing the flow first changes push, which restarts this effect; the restarted effect
        // then returns at the null check, so each route is opened only once.
        pushRoute.value = null
        // navigate throws for a route that matches no destination, and runCatching drops that
        // exception, so an unknown push route leaves the current screen as it is.
        runCatching { nav.navigate(route) }
    }

    // ScreenUsageTracker is used as the collector, so it receives every back stack entry as it
    // becomes current.
    LaunchedEffect(nav) { nav.currentBackStackEntryFlow.collect(ScreenUsageTracker) }

    // Keep the facility tab in sync with the current route unless it was set explicitly.
    LaunchedEffect(nav) {
        nav.currentBackStackEntryFlow.collect { entry ->
            if (App.lastExplicitFacilityTab[entry] == null) {
                // If no home tile uses the route, tabFromRoute returns null and the current tab
                // stays unchanged. For example, if a section's tile opens "residents", landing on
                // "residents" sets the tab to that section's title.
                tabFromRoute(entry.destination.route)?.let { App.currentFacilityTab = it }
            }
        }
    }

    // startDestination is the remembered start, so later session changes do not move the graph's
    // start. Those changes are handled by the effects above.
    NavHost(navController = nav, startDestination = start) {
        // Most destinations are wrapper objects built with nav and called with the composable's
        // scope (this) and the back stack entry.
        composable("login") { LoginDestination(nav)(this, it) }
        composable("faceEnrol") { FaceEnrolDestination(nav)(this, it) }

        // Here the route helper returns the content lambda itself, which is passed straight to
        // composable.
        composable("facilityPicker", content = facilityPickerRoute(nav))
        composable("adminHome") { AdminHomeDestination(nav)(this, it) }
        // with makes the route object a receiver, so invoke runs with both that object and the
        // composable's scope in scope.
        composable("caregiverHome") { with(CaregiverHomeRoute(nav)) { invoke(it) } }
        composable("caregiverResident/{residentId}") { CaregiverResidentDestination(nav)(this, it) }
        composable("timeClock") { TimeClockDestination(nav)(this, it) }
        composable("offDays") { AppNavHostOffDaysRoute(nav)(this, it) }
        composable("settings") { AppNavHostSettingsRoute(nav)(this, it) }
        composable("customizeHome") { CustomizeHomeDestination(nav)(this, it) }
        composable("executiveSummary") { ExecutiveSummaryDestination(nav)(this, it) }
        composable("profile") { MyProfileDestination(nav)(this, it) }
        composable("residents") { ResidentListDestination(nav)(this, it) }
        composable("residentsInactive") { InactiveResidentListDestination(nav)(this, it) }
        composable("residentAdd") { ResidentAddDestination(nav)(this, it) }
        // Only this pattern and progressNotes declare residentId as IntType. The other
        // resident/{residentId} routes declare no arguments, so Navigation stores their values
        // with its default string type.
        composable("resident/{residentId}", arguments = listOf(
            navArgument("residentId") { type = NavType.IntType }
        )) { ResidentHubDestination(nav)(this, it) }
        composable("resident/{residentId}/edit/{section}") { ResidentEditDestination(nav)(this, it) }
        composable("resident/{residentId}/docs") { ResidentDocsDestination(nav)(this, it) }
        composable("resident/{residentId}/licForms") { LicFormsDestination(nav)(this, it) }
        composable("resident/{residentId}/licRecord/{kind}", content = licRecordRoute(nav))
        composable("resident/{residentId}/clinical/{kind}", content = clinicalRecordsRoute(nav))
        composable("resident/{residentId}/invoices", content = residentInvoicesRoute(nav))
        composable("resident/{residentId}/meds", content = residentMedsRoute(nav))
        composable("resident/{residentId}/adl", content = residentAdlRoute(nav))
        composable("resident/{residentId}/adlToday", content = residentActivityRoute(nav))
        composable("resident/{residentId}/adlDownload", content = residentAdlDownloadRoute(nav))
        // "resident/5/progressNotes" opens with openAdd false, and
        // "resident/5/progressNotes?openAdd=true" opens with the add form requested.
        composable(
            "resident/{residentId}/progressNotes?openAdd={openAdd}",
            arguments = listOf(
                navArgument("residentId") { type = NavType.IntType },
                // Optional flag, false unless the caller asks for the add form.
                navArgument("openAdd") { type = NavType.BoolType; defaultValue = false }
            ), content = residentProgressNotesRoute(nav))
        composable("resident/{residentId}/progressNotesDownload", content = residentProgressNotesDownloadRoute(nav))
        composable("resident/{residentId}/incidents", content = residentIncidentsRoute(nav))
        composable("resident/{residentId}/incident/{incidentId}", content = residentIncidentRoute(nav))
        composable("resident/{residentId}/discharges") { ResidentDischargeDestination(nav)(this, it) }
        composable("resident/{residentId}/discharge/{dischargeId}") { ResidentDischargeDetailDestination(nav)(this, it) }
        composable("resident/{residentId}/deathReport") { ResidentDeathReportDestination(nav)(this, it) }
        composable("resident/{residentId}/transfer") { ResidentTransferDestination(nav)(this, it) }
        composable("resident/{residentId}/moveOut") { ResidentMoveOutDestination(nav)(this, it) }
        composable("personnel") { PersonnelListDestination(nav)(this, it) }
        composable("personnel/{personnelId}") { PersonnelHubDestination(nav)(this, it) }
        composable("personnel/{personnelId}/edit") { PersonnelEditDestination(nav)(this, it) }
        composable("personnel/{personnelId}/facility") { PersonnelFacilityInfoDestination(nav)(this, it) }
        composable("personnel/{personnelId}/other") { PersonnelOtherInfoDestination(nav)(this, it) }
        composable("personnel/{personnelId}/docs") { PersonnelDocsDestination(nav)(this, it) }
        composable("personnel/{personnelId}/health") { with(PersonnelHealthRoute(nav)) { invoke(it) } }
        // This route builds the screen directly from nav and the parsed personnelId, instead of
        // going through a destination wrapper.
        composable("personnel/{personnelId}/criminal") { PersonnelCriminalScreen(nav = nav, personnelId = it.argInt("personnelId")) }
        composable("personnel/{personnelId}/licForms") { with(PersonnelLicFormsRoute(nav)) { invoke(it) } }
        composable("personnel/{personnelId}/sub/{kind}") { with(PersonnelSubrecordRoute(nav)) { invoke(it) } }
        composable("events") { with(EventsRoute(nav)) { invoke(it) } }
        composable("appointments") { with(AppointmentsRoute(nav)) { invoke(it) } }
        composable("holidays") { with(HolidaysRoute(nav)) { invoke(it) } }
        composable("calendar") { with(CalendarRoute(nav)) { invoke(it) } }
        composable("activities") { with(FacilityActivitiesRoute(nav)) { invoke(it) } }
        composable("incidents") { with(IncidentsRoute(nav)) { invoke(it) } }
        composable("medPass") { with(MedPassRoute(nav)) { invoke(it) } }
        composable("controlledCounts") { with(ControlledCountsRoute(nav)) { invoke(it) } }
        composable("staffRoster") { with(StaffRosterRoute(nav)) { invoke(it) } }
        composable("invoices") { InvoicesDestination(nav)(this, it) }
        composable("invoiceEdit/{invoiceId}") { InvoiceEditDestination(nav)(this, it) }
        composable("invoice/{invoiceId}/detail/{detailId}") { InvoiceDetailEditDestination(nav)(this, it) }
        composable("grossRevenue") { GrossRevenueDestination(nav)(this, it) }
        composable("billingRun") { BillingRunDestination(nav)(this, it) }
        composable("reports") { ReportsDestination(nav)(this, it) }
        composable("rooms") { RoomsDestination(nav)(this, it) }
        composable("documents") { DocumentsDestination(nav)(this, it) }
        composable("aiAssistant") { AiAssistantDestination(nav)(this, it) }
        // Optional resident prefill (?residentId=N; 0 = none).
        composable(
            "voiceNote?residentId={residentId}",
            arguments = listOf(navArgument("residentId") {
                // "voiceNote" gives residentId 0, and "voiceNote?residentId=12" gives 12.
                type = NavType.IntType; defaultValue = 0
            })) { VoiceNoteDestination(nav)(this, it) }
        composable("prospects") { ProspectsDestination(nav)(this, it) }
        composable("prospectEdit/{prospectId}") { AppNavHostProspectEditRoute(nav)(this, it) }
        composable("sms") { AppNavHostSmsRoute(nav)(this, it) }
        composable("familyPortal") { AppNavHostFamilyPortalRoute(nav)(this, it) }
        composable("website") { AppNavHostWebsiteRoute(nav)(this, it) }
        composable("chat") { AppNavHostChatContactsRoute(nav)(this, it) }
        // Each placeholder matches a single path segment, so a title with an unescaped slash will
        // not match this route.
        composable("chatThread/{conversationId}/{title}") { AppNavHostChatThreadRoute(nav)(this, it) }
        composable("chatWeb") { AppNavHostChatWebRoute(nav)(this, it) }
        // url is also one segment, so a full address has to be encoded before it is put into the
        // route.
        composable("pdf/{title}/{url}") { AppNavHostPdfRoute(nav)(this, it) }
        composable("pdfResolve/{title}/{endpoint}") { AppNavHostPdfResolveRoute(nav)(this, it) }
    }
}

/** The admin home section whose tile opens [route]; null for routes outside the home tiles. */
internal fun tabFromRoute(route: String?): String? =
    AdminHomeCatalog.getSections().firstOrNull { s -> s.tiles.any { it.route == route } }?.title
