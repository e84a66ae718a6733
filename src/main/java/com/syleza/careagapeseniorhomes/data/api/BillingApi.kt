/*
 * Declares the Retrofit endpoints the admin billing screens call. They cover invoices and their
 * line items, the monthly billing run, and gross-revenue periods, rows and payments. Each suspend
 * function makes one HTTP request: path arguments fill the route template, and the JSON reply is
 * converted to the declared model, while a non-2xx status is raised as an exception from the call.
 * Writes return an untyped JsonElement, so callers read whatever result fields come back. The
 * period, invoice and line-item ids that the list calls return are the ones the detail, save and
 * delete calls take.
 */
package com.syleza.careagapeseniorhomes.data.api

import com.syleza.careagapeseniorhomes.data.model.BillingRunResult
import com.syleza.careagapeseniorhomes.data.model.ChartPoint
import com.syleza.careagapeseniorhomes.data.model.GrossRevenue
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePayment
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePaymentCategory
import com.syleza.careagapeseniorhomes.data.model.GrossRevenuePeriod
import com.syleza.careagapeseniorhomes.data.model.Invoice
import com.syleza.careagapeseniorhomes.data.model.InvoiceActivity
import com.syleza.careagapeseniorhomes.data.model.InvoiceDetail
import com.syleza.careagapeseniorhomes.data.model.InvoiceLevel
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Admin billing and financial report endpoints: invoices, monthly billing runs and gross
 * revenue.
 */
interface BillingApi {

    // ── Invoices ──────────────────────────────────────────────────────────────
    @GET("api/Invoice/GetAllInvoiceByFacilityId/{facilityId}")
    suspend fun getInvoices(@Path("facilityId") facilityId: Int): List<Invoice>

    /**
     * Takes no arguments, so nothing from the current facility or resident narrows this request.
     */
    @GET("api/Invoice/GetAllInvoiceActivity/")
    suspend fun getInvoiceActivities(): List<InvoiceActivity>

    /**
     * Declared nullable, so a null reply body yields null here, whereas the non-null return types
     * elsewhere throw when the body is null.
     */
    @GET("api/Invoice/GetInvoiceDetailById/{invoiceDetailId}")
    suspend fun getInvoiceDetail(@Path("invoiceDetailId") invoiceDetailId: Int): InvoiceDetail?

    /** Full invoice object for the edit form. */
    @GET("api/Invoice/GetAddEditByFacilityIdAndResidentId/{invoiceId}/{facilityId}/{residentId}/{userId}")
    suspend fun getInvoiceForEdit(
        @Path("invoiceId") invoiceId: Int,
        @Path("facilityId") facilityId: Int,
        @Path("residentId") residentId: Int,
        @Path("userId") userId: Int,
    ): Invoice

    /** All invoices for one resident. */
    @GET("api/Invoice/GetAllInvoiceByFacilityIdAndResidentId/{facilityId}/{residentId}")
    suspend fun getInvoicesByResident(
        @Path("facilityId") facilityId: Int,
        @Path("residentId") residentId: Int,
    ): List<Invoice>

    /**
     * Keyed by the invoice id and returns all its line items, whereas getInvoiceDetail is keyed by
     * one line item's id.
     */
    @GET("api/Invoice/GetAllInvoiceDetails/{invoiceId}")
    suspend fun getInvoiceDetails(@Path("invoiceId") invoiceId: Int): List<InvoiceDetail>

    /** Invoice categories for line items. */
    @GET("api/Invoice/GetAllInvoiceLevel/")
    suspend fun getInvoiceLevels(): List<InvoiceLevel>

    /**
     * One route serves both add and edit, and the whole Invoice is serialized as the JSON body.
     */
    @POST("api/Invoice/PostAddEditInvoice/")
    suspend fun saveInvoice(@Body body: Invoice): JsonElement

    /**
     * Sends one InvoiceDetail as the body; the reply is untyped, so any id the server returns must
     * be read from the JsonElement by the caller.
     */
    @POST("api/Invoice/PostAddEditInvoiceDetail/")
    suspend fun saveInvoiceDetail(@Body body: InvoiceDetail): JsonElement

    /**
     * Deletion goes through a GET with the acting user's id in the path, so the request has no
     * body and every argument travels as a path segment.
     */
    @GET("api/Invoice/GetDeleteInvoiceDetail/{invoiceDetailId}/{userId}")
    suspend fun deleteInvoiceDetail(
        @Path("invoiceDetailId") invoiceDetailId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    /** Download/print one invoice. Returns the raw response body as a String. */
    @GET("api/Invoice/GetDownloadInvoice/{invoiceId}")
    suspend fun downloadInvoice(@Path("invoiceId") invoiceId: Int): String

    /**
     * Same GET-with-userId form as deleteInvoiceDetail, applied to a whole invoice.
     */
    @GET("api/Invoice/GetDeleteInvoice/{invoiceId}/{userId}")
    suspend fun deleteInvoice(
        @Path("invoiceId") invoiceId: Int,
        @Path("userId") userId: Int,
    ): JsonElement

    // ── Monthly billing run ───────────────────────────────────────────────────
    /** Preview what would be generated for a billing period without writing anything. */
    @GET("api/BillingRun/Preview/{facilityId}/{year}/{month}/{userId}")
    suspend fun previewBillingRun(
        @Path("facilityId") facilityId: Int,
        @Path("year") year: Int,
        @Path("month") month: Int,
        @Path("userId") userId: Int,
    ): BillingRunResult

    /** Generate the monthly invoices for a billing period. */
    @POST("api/BillingRun/Generate/{facilityId}/{year}/{month}/{userId}")
    suspend fun generateBillingRun(
        @Path("facilityId") facilityId: Int,
        @Path("year") year: Int,
        @Path("month") month: Int,
        @Path("userId") userId: Int,
    ): BillingRunResult

    // ── Financial Reports — gross revenue ─────────────────────────────────────
    @GET("api/GrossRevenue/GetAllPeriodByFacility/{facilityId}")
    suspend fun getPeriods(@Path("facilityId") facilityId: Int): List<GrossRevenuePeriod>

    /**
     * Rows for one period of one facility; periodId is the id of a period returned by getPeriods
     * for the same facility.
     */
    @GET("api/GrossRevenue/GetAllGrossRevenueByGrossPeriodId/{facilityId}/{periodId}")
    suspend fun getGrossRevenueRows(
        @Path("facilityId") facilityId: Int,
        @Path("periodId") periodId: Int,
    ): List<GrossRevenue>

    /**
     * Chart data is keyed by a calendar year number rather than by a periodId, unlike the other
     * gross-revenue reads.
     */
    @GET("api/GrossRevenue/GetAllAnnualReportChartPerFacility/{facilityId}/{year}")
    suspend fun getAnnualChart(
        @Path("facilityId") facilityId: Int,
        @Path("year") year: Int,
    ): List<ChartPoint>

    // ── Financial Reports — gross revenue payments ───────────────────────────
    @GET("api/GrossRevenue/GetAllPaymentByGrossPeriodId/{facilityId}/{periodId}")
    suspend fun getPayments(
        @Path("facilityId") facilityId: Int,
        @Path("periodId") periodId: Int,
    ): List<GrossRevenuePayment>

    /**
     * A plain lookup list with no filter arguments.
     */
    @GET("api/GrossRevenue/GetAllPaymentCategory/")
    suspend fun getPaymentCategories(): List<GrossRevenuePaymentCategory>

    /**
     * One route serves both adding and editing a payment, with the full payment object as the
     * body.
     */
    @POST("api/GrossRevenue/PostAddEditPayment/")
    suspend fun savePayment(@Body body: GrossRevenuePayment): JsonElement

    /**
     * Payment deletion is a POST carrying the whole payment object, not a GET with ids in the path
     * as the invoice deletes use.
     */
    @POST("api/GrossRevenue/PostDeletePayment/")
    suspend fun deletePayment(@Body body: GrossRevenuePayment): JsonElement

    // ── Financial Reports — gross revenue periods ────────────────────────────
    @POST("api/GrossRevenue/PostAddNewPeriod/")
    suspend fun addPeriod(@Body body: GrossRevenuePeriod): JsonElement

    /** Adds every resident's row for the given period in one call. */
    @POST("api/GrossRevenue/PostAddAllResident/")
    suspend fun addAllResidents(@Body body: GrossRevenuePeriod): JsonElement

    /**
     * The period to remove is identified by the GrossRevenuePeriod sent as the body, the same body
     * type that addPeriod and addAllResidents take.
     */
    @POST("api/GrossRevenue/PostDeletePeriod/")
    suspend fun deletePeriod(@Body body: GrossRevenuePeriod): JsonElement

    // ── Financial Reports — gross revenue rows ───────────────────────────────
    @POST("api/GrossRevenue/PostUpdateGrossRevenueRow/")
    suspend fun updateGrossRevenueRow(@Body body: GrossRevenue): JsonElement

    /**
     * Takes the same GrossRevenue body as updateGrossRevenueRow but posts to a separate route, so
     * the two updates are not interchangeable.
     */
    @POST("api/GrossRevenue/PostUpdateOperatingExpense/")
    suspend fun updateOperatingExpense(@Body body: GrossRevenue): JsonElement

    /**
     * Removes one row, identified by the full GrossRevenue posted as the body.
     */
    @POST("api/GrossRevenue/PostDeleteRow/")
    suspend fun deleteGrossRevenueRow(@Body body: GrossRevenue): JsonElement
}
