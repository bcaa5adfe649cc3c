package rating

import app.ui.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the rating chosen on the movie rating sheet; it starts at the movie's current rating.
 */
class SetMovieRatingViewModel(currentRating: Float) : BaseViewModel() {

    private val mutableRating = MutableStateFlow(currentRating)
    val rating: StateFlow<Float> = mutableRating.asStateFlow()

    fun updateRating(value: Float) {
        mutableRating.value = value
    }
}
