package newcomments

import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ProfileRepository
import app.list.state.ListReducer.ListType
import app.ui.base.BaseNetworkViewModel
import kotlinx.coroutines.flow.StateFlow

class NewCommentsViewModel(
        private val profileRepository: ProfileRepository,
        private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {

        /**
         * Items are fetched lazily through the getNewComments() lambda. The repository receives
         * viewModelScope and this class's simple name, and both trailing arguments are null.
         */
        private val paginationRepository: EventTracker = PaginationRepositoryImpl(
                analytics,
                NewCommentsViewModel::class.java.simpleName,
                viewModelScope,
                ListType.DefaultList,
                { profileRepository.getNewComments() },
                null,
                null
        )

        /**
         * Returns the same pagination instance on every call.
         */
        override val eventSource: EventTracker
                get() = paginationRepository

        fun getCommentsCount(): StateFlow<Int> = profileRepository.getCommentsBadgeNumber()
}
