/*
 * On initialize, fetches the element ids of one story from StoryApi and publishes them through
 * itemsState. Each value is wrapped in a one-shot Event: first Loading, then Success with the list
 * of ids. All updates run on the main dispatcher inside viewModelScope.
 */
package app.story

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.StoryApi
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import state.Event
import state.Resource

class FenriViaViewModel(
    private val storyId: Int,
    private val storyRepository: StoryApi
) : BaseViewModel() {

    val itemsState = MutableLiveData<Event<Resource<List<Int>>>>()

    override fun initialize() {
        super.initialize()
        loadStory()
    }

    fun loadStory() = viewModelScope.launch(Dispatchers.Main) {
        itemsState.value = Event(Resource.Loading(false, null))
        val items = storyRepository.getStoryElementIds(storyId)
        itemsState.value = Event(Resource.Success(items))
    }
}
