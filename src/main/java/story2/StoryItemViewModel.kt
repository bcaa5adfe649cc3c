/*
 * Loads one story element by id when the view model initializes and publishes it as a UI item
 * through LiveData. The fetch runs on the IO dispatcher. Any button on the response is turned into
 * at most one typed button by toButton. A null response instead posts a STORY_ELEMENT_NOT_FOUND
 * event on error.
 */
package story2

import androidx.lifecycle.MutableLiveData
import api.StoryApi
import app.ui.base.BaseViewModel
import app.ui.model.StoryElementItem
import app.ui.model.StoryElementItem.ButtonItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.story.ApiStory
import state.Event

class StoryItemViewModel constructor(
    private val storyElementId: Int,
    private val apiStoryRepository: StoryApi,
) : BaseViewModel() {


    /**
     * Ids are checked in a fixed priority: episode, then show, then news, then link. A button with
     * both showId and link becomes a ShowButtonItem. With none set it maps to null, so the item
     * carries no button.
     */
    private fun toButton(apiButton: ApiStory.ApiStoryElement.Button?): StoryElementItem.ButtonItem? {
        apiButton ?: return null
        return when {
            apiButton.episodeId != null -> ButtonItem.EpisodeButtonItem(apiButton.text, apiButton.episodeId)
            apiButton.showId != null -> ButtonItem.ShowButtonItem(apiButton.text, apiButton.showId)
            apiButton.newsId != null -> ButtonItem.NewsButtonItem(apiButton.text, apiButton.newsId, apiButton.contentAlias)
            apiButton.link != null -> ButtonItem.LinkButtonItem(apiButton.text, apiButton.link)
            else -> null
        }
    }

    val element = MutableLiveData<StoryElementItem>()
    val error = MutableLiveData<Event<DrareRioError>>()

    override fun initialize() {
        super.initialize()
        // The initial fetch starts only after the base initialization has run.
        loadStoryItem()
    }

    /**
     * The work runs off the main thread, so results go out with postValue. Calling this again
     * starts another fetch, and its result replaces the current element.
     */
    fun loadStoryItem() = viewModelScope.launch(Dispatchers.IO) {
        apiStoryRepository.getStoryElement(storyElementId)?.let { apiStoryElement ->
            element.postValue(StoryElementItem(apiStoryElement.id, apiStoryElement.title,
                apiStoryElement.image, apiStoryElement.description,
                apiStoryElement.button?.let(::toButton),
                apiStoryElement.tempDescriptionRes, apiStoryElement.tempDescriptionParam))
        } ?: run {
            // The previous element value, if any, is left in place when the lookup yields nothing.
            error.postValue(Event(DrareRioError.STORY_ELEMENT_NOT_FOUND))
        }
    }
}
