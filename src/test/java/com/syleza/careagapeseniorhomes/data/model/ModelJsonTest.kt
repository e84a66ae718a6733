/*
 * Checks that ApiClient.gson maps the server's PascalCase keys to and from the models' camelCase
 * fields. It also checks that personnel flags accept numbers and strings, and how DateFmt shows
 * server dates and times.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.JsonParser
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.core.DateFmt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Models keep the server's PascalCase JSON keys while the app reads camelCase names. */
class ModelJsonTest {
    @Test
    fun invoiceReadsAndWritesTheServerKeys() {
        val json = """{"InvoiceId":12,"FacilityResidentId":7,"InvoiceNumber":"A-1","Status":"sent","BalanceDue":10.5,"FacilityId":3}"""
        val inv = ApiClient.gson.fromJson(json, Invoice::class.java)
        assertEquals(12, inv.invoiceId)
        assertEquals(7, inv.facilityResidentId)
        assertEquals("sent", inv.status)
        assertEquals("Invoice A-1", inv.displayNumber)

        val out = JsonParser.parseString(ApiClient.gson.toJson(inv)).asJsonObject
        val sent = JsonParser.parseString(json).asJsonObject
        // Round trip: every key the server sent must come back with the same value.
        sent.keySet().forEach { key -> assertEquals(key, sent[key], out[key]) }
        // No output key may start in lower case, so no camelCase name reaches the server.
        assertTrue(out.keySet().none { it.first().isLowerCase() })
    }

    @Test
    fun personnelFlagsAcceptNumbersAndStrings() {
        // The flags come as 1, "true" and null; only the first two become badges, in that order.
        val p = ApiClient.gson.fromJson("""{"FacilityPersonnelId":4,"IsCaregiver":1,"IsFacilityAdmin":"true","IsFranchisee":null}""", FacilityPersonnel::class.java)
        assertEquals(4, p.facilityPersonnelId)
        assertEquals(listOf("Caregiver", "Admin"), p.roleBadges)
    }

    @Test
    fun serverDatesShowAsListDates() {
        // The server's yyyy-MM-dd date shows as MM/dd/yyyy, and the time of day is dropped.
        assertEquals("03/05/2024", DateFmt.display("2024-03-05T14:30:00"))
        assertEquals("08:30", DateFmt.timeSpanDisplay("08:30:00"))
        // atEndOfDay appends T23:59:59 to a plain date.
        assertEquals("2024-03-05T23:59:59", DateFmt.downloadRangeToken("2024-03-05", atEndOfDay = true))
        // A null date shows as an empty string.
        assertEquals("", DateFmt.display(null))
    }
}
