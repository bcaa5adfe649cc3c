/*
 * Bottom sheet that lets the user pick a movie's watch status and returns the choice through the
 * Fragment Result API. newInstance packs the movie id, current status name, isFemale and canRate
 * into the arguments, and the lazy properties read them back on first use. onViewCreated wires
 * three cards to statuses, picks gendered labels, hides one card when rating is not allowed and
 * highlights the card for the current status. A click posts the status name under a per-movie key,
 * then dismisses the sheet.
 */
package ru.drarerio.app.ui.movie

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import app.model.MovieWatchStatus
import app.ui.fragment.getColorFromResource
import app.utils.getSpanCount
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogSetMovieWatchStatusBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment

class SetMovieWatchStatusBottomSheetFragment : ThemedBottomSheetDialogFragment(R.layout.dialog_set_movie_watch_status) {

    private val binding by viewBinding(DialogSetMovieWatchStatusBinding::bind)

    /**
     * Read lazily without synchronization, from the view callbacks and click listeners below. If
     * the key is missing, get returns null and the cast throws; requireArguments throws if the
     * fragment was built without newInstance.
     */
    private val movieId by lazy(mode = LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_SELECT_WATCH_STATUS_MOVIE_ID) as Int
    }

    private val currentStatus by lazy(mode = LazyThreadSafetyMode.NONE) {
        // The status is stored as its enum name, and valueOf throws IllegalArgumentException if
        // the stored string matches no constant.
        MovieWatchStatus.valueOf(requireArguments().get(ARG_MOVIE_SELECT_WATCH_STATUS_CURRENT_STATUS) as String)
    }

    private val isFemale by lazy(mode = LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_SELECT_WATCH_STATUS_IS_FEMALE) as Boolean
    }

    private val canRate by lazy(mode = LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_SELECT_WATCH_STATUS_CAN_RATE) as Boolean
    }

    // Serves as both the fragment result request key and the key of the status inside the result bundle.
    private val requestKey: String by lazy {
        Factory.tagFor(movieId)
    }

    companion object Factory {
        private const val ARG_MOVIE_SELECT_WATCH_STATUS_MOVIE_ID = "ARG_MOVIE_SELECT_WATCH_STATUS_MOVIE_ID"
        private const val ARG_MOVIE_SELECT_WATCH_STATUS_CURRENT_STATUS = "ARG_MOVIE_SELECT_WATCH_STATUS_CURRENT_STATUS"
        private const val ARG_MOVIE_SELECT_WATCH_STATUS_IS_FEMALE = "ARG_MOVIE_SELECT_WATCH_STATUS_IS_FEMALE"
        private const val ARG_MOVIE_SELECT_WATCH_STATUS_CAN_RATE = "ARG_MOVIE_SELECT_WATCH_STATUS_CAN_RATE"

        /**
         * The id makes the key differ per movie: movieId 42 gives
         * movie_select_watch_status_dialog_42, and a listener must register with exactly that key.
         */
        fun tagFor(movieId: Int) = "movie_select_watch_status_dialog_$movieId"

        fun newInstance(
            movieId: Int,
            isFemale: Boolean,
            currentWatchStatus: MovieWatchStatus,
            canRate: Boolean
        ): SetMovieWatchStatusBottomSheetFragment {
            return SetMovieWatchStatusBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_MOVIE_SELECT_WATCH_STATUS_MOVIE_ID, movieId)
                    putString(
                        ARG_MOVIE_SELECT_WATCH_STATUS_CURRENT_STATUS,
                        currentWatchStatus.name
                    )
                    putBoolean(ARG_MOVIE_SELECT_WATCH_STATUS_IS_FEMALE, isFemale)
                    putBoolean(ARG_MOVIE_SELECT_WATCH_STATUS_CAN_RATE, canRate)
                }
            }
        }
    }

    private fun setWatchStatus(status: MovieWatchStatus) {
        // The bundle holds status.name under the request key, so the receiver has to turn it back
        // with MovieWatchStatus.valueOf. The result is set before dismiss, while the fragment is
        // still attached.
        setFragmentResult(requestKey, bundleOf(requestKey to status.name))
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.overScrollMode = getSpanCount()

        // Each card's click status is the same status the when below highlights on that card, so
        // the marked card is the one whose click keeps the current status.
        binding.plannedCard.setOnClickListener { setWatchStatus(MovieWatchStatus.WATCHED) }
        binding.droppedCard.setOnClickListener { setWatchStatus(MovieWatchStatus.WILL_WATCH) }
        binding.watchedCard.setOnClickListener { setWatchStatus(MovieWatchStatus.NOT_WATCHED) }

        binding.plannedLabel.setText(
            if (isFemale) {
                R.string.planned_female
            } else {
                R.string.planned
            }
        )
        binding.watchedLabel.setText(
            if (isFemale) {
                R.string.watched_female
            } else {
                R.string.watched
            }
        )
        // When canRate is false this card, the only one that reports WATCHED, is hidden, so the
        // sheet cannot set WATCHED.
        binding.plannedCard.isVisible = canRate

        // Only the card matching currentStatus gets green text, a tinted background and a green
        // stroke; the other two keep the styling from the layout.
        when (currentStatus) {
            MovieWatchStatus.NOT_WATCHED -> {
                binding.watchedLabel.setTextColor(
                    getColorFromResource(R.color.mo_green)
                )
                binding.watchedCard.setCardBackgroundColor(
                    getColorFromResource(
                        R.color.mo_green20
                    )
                )
                binding.watchedCard.strokeColor =
                    getColorFromResource(R.color.mo_green)
            }

            MovieWatchStatus.WATCHED -> {
                binding.plannedLabel.setTextColor(
                    getColorFromResource(R.color.mo_green)
                )
                binding.plannedCard.setCardBackgroundColor(
                    getColorFromResource(
                        R.color.mo_green20
                    )
                )
                binding.plannedCard.strokeColor =
                    getColorFromResource(R.color.mo_green)
            }

            MovieWatchStatus.WILL_WATCH -> {
                binding.droppedLabel.setTextColor(
                    getColorFromResource(R.color.mo_green)
                )
                binding.droppedCard.setCardBackgroundColor(
                    getColorFromResource(
                        R.color.mo_green20
                    )
                )
                binding.droppedCard.strokeColor =
                    getColorFromResource(R.color.mo_green)
            }
        }
    }
}
