/*
 * On initialize, loads story ids on Dispatchers.Default and posts them, with the position of
 * storyId, wrapped in an Event through storiesState.
 */
package story

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.StoryApi
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import state.Event

class StoryHostViewModel(
    private val storyId: Int,
    private val storyRepository: StoryApi,
) : BaseViewModel() {

    val storiesState = MutableLiveData<Event<Pair<List<Int>, Int>>>()

    override fun initialize() {
        super.initialize()
        viewModelScope.launch(Dispatchers.Default) {
            // drop(1) skips the first returned id, and indexOf gives -1 when storyId is not among
            // the rest.
            val ids = storyRepository.getStoryIds().drop(1)
            storiesState.postValue(Event(ids to ids.indexOf(storyId)))
        }
    }
}
