package persondetail

import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ShowApi
import app.list.state.ListReducer
import app.result.Success
import app.ui.base.BaseNetworkViewModel
import app.ui.model.PersonInfoItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * The person (actor) page: the person's card, then the movies and shows they took part in, all as
 * one list loaded by ShowApi.getPersonShows.
 */
class PersonViewModel(
    private val personId: Int,
    personName: String?,
    private val showRepository: ShowApi,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {

    /**
     * Starts with the name passed to the screen and takes the name from the loaded card.
     */
    private val name = MutableStateFlow(personName)

    override val eventSource: EventTracker = PaginationRepositoryImpl(
        analytics,
        PersonViewModel::class.java.simpleName,
        viewModelScope,
        ListReducer.ListType.DefaultList,
        {
            showRepository.getPersonShows(personId).also { result ->
                if (result is Success) {
                    result.data.filterIsInstance<PersonInfoItem>().firstOrNull()?.let { name.value = it.name }
                }
            }
        },
        null,
        null,
    )

    fun nameUpdates(): Flow<String> = name.filterNotNull()
}
