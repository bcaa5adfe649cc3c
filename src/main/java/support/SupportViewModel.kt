package support

import androidx.lifecycle.MutableLiveData
import app.env.ProfileRepository
import app.model.AssistantAction
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.GenericError
import state.Event

/**
 * Sends a question or a show suggestion (FeedbackFragment) to the support desk as a topic of the
 * signed-in user.
 */
class SupportViewModel(
    private val preferences: SettingsStore,
    private val profileRepository: ProfileRepository,
) : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val sent = MutableLiveData<Event<Unit>>()
    val error = MutableLiveData<Event<GenericError>>()

    /**
     * Blank fields are refused before any request; a topic is sent only for a signed-in user.
     * Suggestions are published, questions stay private.
     */
    fun send(type: AssistantAction, header: String, description: String): Job = viewModelScope.launch {
        val failure: GenericError? = when {
            !preferences.isAuthorized -> DrareRioError.UNAUTHORIZED
            header.isBlank() -> DrareRioError.EMPTY_TITLE
            description.isBlank() -> DrareRioError.CREATE_ECHO_TOPIC_ERROR
            else -> null
        }
        if (failure != null) {
            error.postValue(Event(failure))
            return@launch
        }
        loading.postValue(true)
        val isPublic = type == AssistantAction.SUGGEST_SHOW
        when (val result = profileRepository.createTopic(type, header.trim(), description.trim(), isPublic)) {
            is Success -> sent.postValue(Event(Unit))
            is Failure -> error.postValue(Event(result.error))
        }
        loading.postValue(false)
    }
}
