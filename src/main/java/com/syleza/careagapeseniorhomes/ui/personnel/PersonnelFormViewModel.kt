package com.syleza.careagapeseniorhomes.ui.personnel

import com.syleza.careagapeseniorhomes.core.ApiClient
import com.syleza.careagapeseniorhomes.data.api.PersonnelApi
import com.syleza.careagapeseniorhomes.ui.FormViewModel

/** The personnel screens' form plumbing and their API. */
abstract class PersonnelFormViewModel : FormViewModel() {
    /**
     * A getter, so every use of api calls ApiClient.create again; nothing is kept in this class.
     */
    protected val api: PersonnelApi get() = ApiClient.create(PersonnelApi::class.java)
}
