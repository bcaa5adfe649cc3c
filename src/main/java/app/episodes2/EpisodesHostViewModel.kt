/*
 * Loads the episode ids for the show containing initialEpisodeId, keeps them as a map keyed by
 * pager position, and turns position changes into a previous/current episode id pair.
 * loadShowEpisodes fills mutableEpisodesState with Loading and then Success or Error, and
 * updateCurrentPosition shifts the stored position pair. The init block combines the two flows and
 * looks each position up in the map. The public pair stays null until the map has loaded and at
 * least one position has been set.
 */
package app.episodes2

import androidx.lifecycle.viewModelScope
import app.env.ShowApi
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import app.util.toIndexMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.DrareRioError
import state.Resource

class EpisodesHostViewModel(
  private val initialEpisodeId: Int,
  private val showRepository: ShowApi,
) : BaseViewModel() {
  private val mutableEpisodesState =
    MutableStateFlow<Resource<Map<Int, Int>>>(Resource.Loading(false, null))

  val episodesState: StateFlow<Resource<Map<Int, Int>>> = mutableEpisodesState.asStateFlow()

  // first: previous position, second: current position
  private val mutablePreviousAndCurrentEpisodeId = MutableStateFlow<Pair<Int?, Int>?>(null)

  private val previousAndCurrentEpisodeId = mutablePreviousAndCurrentEpisodeId.asStateFlow()

  val previousAndCurrentEpisodeIdStateFlow: StateFlow<Pair<Int?, Int>?>

  init {
    // Started eagerly in viewModelScope, so the pair is recomputed on every change even while
    // nothing collects it.
    previousAndCurrentEpisodeIdStateFlow = previousAndCurrentEpisodeId
      .combine(mutableEpisodesState) { episodePair, episodesState ->
        val episodes = (episodesState as? Resource.Success)?.data
        // This is also true while a reload is in Loading or has ended in Error, so the pair falls
        // back to null then.
        if (episodePair == null || episodes == null) {
          return@combine null
        }

        // A current position missing from the map gives null for the whole pair.
        episodes[episodePair.second]?.let { currentEpisodeId ->
          var previousEpisodeId: Int? = episodes[episodePair.first]

          // Example: positions (3, 3) map to the same id, so only the current id is reported; on
          // the first update the previous position is null and its lookup yields null too.
          if (previousEpisodeId == currentEpisodeId) {
            previousEpisodeId = null
          }

          previousEpisodeId to currentEpisodeId
        }
      }
      .stateIn(viewModelScope, SharingStarted.Eagerly, null)

  }

  override fun initialize() {
    super.initialize()
    loadShowEpisodes()
  }

  fun loadShowEpisodes(): Job {
    return viewModelScope.launch(Dispatchers.IO) {
      // Resetting to Loading first means a retry after an error shows loading again and nulls the
      // combined pair.
      mutableEpisodesState.value = Resource.Loading(false, null)
      when (val episodesResult = showRepository.getEpisodeIds(initialEpisodeId)) {
        is Success -> {
          mutableEpisodesState.value = Resource.Success(episodesResult.data.toIndexMap())
        }
        is Failure -> {
          val error = episodesResult.error
          // Only CONTENT_RESTRICTED is marked as not reloadable; every other failure can be
          // retried.
          mutableEpisodesState.value = Resource.Error(
            isReloadable = error != DrareRioError.CONTENT_RESTRICTED,
            error = error,
          )
        }
      }
    }
  }

  fun updateCurrentPosition(position: Int) {
    synchronized(this) {
      // Example: from null, position 2 gives (null, 2); then position 5 gives (2, 5).
      mutablePreviousAndCurrentEpisodeId.update { existingValue ->
        existingValue?.copy(first = existingValue.second, second = position) ?: Pair(null, position)
      }
    }
  }
}
