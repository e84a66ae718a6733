/*
 * Loads one person's health screenings page by page, keeps the physician list for the picker, and
 * saves or deletes screenings. Each refresh refetches every page from the first, so the list is
 * always one flat list in server order with nothing merged.
 */
package com.syleza.careagapeseniorhomes.ui.personnel

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.FacilityApi
import com.syleza.careagapeseniorhomes.data.model.FacilityPersonnelHealthScreening
import com.syleza.careagapeseniorhomes.data.model.GenericPersonnel
import com.syleza.careagapeseniorhomes.ui.components.UiState
import kotlinx.coroutines.flow.MutableStateFlow

/** Health screenings of one person (facility-personnel id), loaded a page at a time. */
class PersonnelHealthViewModel(private val personnelId: Int) : PersonnelFormViewModel() {
    val screenings = MutableStateFlow<UiState<List<FacilityPersonnelHealthScreening>>>(UiState.Loading)
    val physicians = MutableStateFlow<List<GenericPersonnel>>(emptyList())
    /** True while the last page came back full, so there may be another. */
    val more = MutableStateFlow(false)
    /**
     * The number of pages refresh fetches. It starts at 1 and only grows, through loadMore.
     */
    private var pages = 1

    fun refresh() {
        // The physician load runs in its own coroutine, and runCatching swallows its failure,
        // leaving the previous list in place.
        launch { runCatching { physicians.value = ApiClient.create(FacilityApi::class.java).getAllPhysicians() } }
        // For example, with pages 2 and 33 rows back, 33 ≠ 40 so more is false. If exactly 40 rows
        // exist, more stays true; the next loadMore asks for 3 pages, gets 40 ≠ 60 and turns it
        // off.
        load(screenings) {
            (1..pages).flatMap { api.getHealthScreenings(it, PAGE_SIZE, personnelId) }
                .also { more.value = it.size == pages * PAGE_SIZE }
        }
    }

    fun loadMore() {
        pages++
        refresh()
    }

    /**
     * The session's user id becomes UpdatedById, and personnelId overrides any FacilityPersonnelId
     * already on the record.
     */
    fun save(h: FacilityPersonnelHealthScreening, onDone: () -> Unit) = change(onDone = onDone) { s ->
        api.saveHealthScreening(h.copy(FacilityPersonnelId = personnelId, UpdatedById = s.userId))
    }

    fun delete(id: Int, onDone: () -> Unit) = change(onDone = onDone) { s -> api.deleteHealthScreening(id, s.userId) }

    companion object {
        const val PAGE_SIZE = 20
        fun factory(id: Int) = viewModelFactory { initializer { PersonnelHealthViewModel(id) } }
    }
}
