/*
 * Bottom sheet where the user picks a rating for one movie and returns it to the caller through
 * the fragment result API. newInstance packs the arguments and lazy getters read them back. The
 * stored rating seeds SetMovieRatingViewModel, whose rating flow drives the slider, labels,
 * blurred backdrop and an animated tint. Slider drags feed the view model, and saving posts its
 * current value before dismissing.
 */
package ru.drarerio.app.ui.movie

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.lifecycle.asLiveData
import android.animation.ArgbEvaluator
import app.content.ImageLoader
import app.ui.fragment.getColorFromResource
import app.ui.fragment.setImageTint
import app.ui.fragment.vibrateClick
import app.utils.getSpanCount
import blurhash.BlurhashDecoder
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import rating.SetMovieRatingViewModel
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogSetMovieRatingBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import utils.ratingColorRes

class SetMovieRatingBottomSheetFragment :
    ThemedBottomSheetDialogFragment(R.layout.dialog_set_movie_rating) {

    private val binding by viewBinding(DialogSetMovieRatingBinding::bind)

    private val ratingViewModel: SetMovieRatingViewModel by viewModel {
        parametersOf(currentRating)
    }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * One animator is reused for every color change; the 0-to-0 values are replaced by
     * setIntValues before each run.
     */
    private val colorAnimator = ValueAnimator.ofObject(
        ArgbEvaluator(), 0, 0
    )

    /**
     * These getters are unsynchronized, so read them on the main thread; the Float and Int casts
     * fail if the key was never set.
     */
    private val currentRating by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_CURRENT_RATING) as Float
    }

    private val posterUrl by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_IMAGE) as String?
    }

    private val blurhash by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_BLURHASH) as String?
    }

    private val movieId by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_ID) as Int
    }

    private val movieTitle by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_MOVIE_TITLE) as String?
    }

    // Serves as both the fragment result request key and the result bundle key.
    private val fragmentTag by lazy {
        fragmentTagFor(movieId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            val sheet = this as BottomSheetDialog
            // Opens the sheet fully expanded instead of at its peek height.
            setOnShowListener {
                sheet.behavior.setState(
                    BottomSheetBehavior.STATE_EXPANDED
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            root.overScrollMode = getSpanCount()
            title.text = movieTitle
            imageLoader.loadWithBlurhash(
                ivPoster, posterUrl, blurhash,
                true
            )
            btnSave.setOnClickListener {
                submitRating()
            }
            // Only user drags are forwarded; the observer below sets the value programmatically
            // with fromUser false, which keeps slider and view model from looping.
            sliderRating.addOnChangeListener { changedSlider, value, fromUser ->
                if (fromUser) {
                    changedSlider.vibrateClick()
                    ratingViewModel.updateRating(value)
                }
            }
        }
        // Each emission redraws the sheet: 0f hides the star and number and shows the no-rating
        // label, while 7.5f shows the star with the text 7.5.
        ratingViewModel.rating.asLiveData().observe(viewLifecycleOwner) { rating ->
            with(binding) {
                val ratingAbsents = rating == 0f
                sliderRating.value = rating
                ivStar.isInvisible = ratingAbsents
                tvRating.isInvisible = ratingAbsents
                tvNoRatingLabel.isInvisible = ratingAbsents.not()
                animateColorTo(rating)
                tvRating.text = rating.toString()
                val bitmap = BlurhashDecoder.decode(blurhash)
                ivBlur.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Tweens text, star, track and thumb to the color ratingColorRes gives the rating, or
     * textColorGray when it gives null; old listeners are cleared so repeated calls don't stack.
     */
    private fun animateColorTo(rating: Float, duration: Long = 150) {
        with(binding) {
            val oldColor = sliderRating.thumbTintList.defaultColor
            val newColor = ratingColorRes(rating).let { rateColorId ->
                getColorFromResource(rateColorId ?: R.color.textColorGray)
            }
            // Starting from the live thumb color lets an interrupted animation continue from the
            // color on screen.
            colorAnimator.setIntValues(oldColor, newColor)
            colorAnimator.apply {
                this.duration = duration
                removeAllUpdateListeners()
                addUpdateListener { animator ->
                    (animator.animatedValue as? Int)?.let {
                        val colorStateList = ColorStateList.valueOf(it)
                        tvRating.setTextColor(colorStateList)
                        ivStar.setImageTint(colorStateList)
                        sliderRating.trackActiveTintList = colorStateList
                        sliderRating.thumbTintList = colorStateList
                    }
                }
                start()
            }
        }
    }

    /**
     * Sends the rating as a string such as "7.5" or "0.0"; the caller receives it by listening on
     * the parent fragment manager with fragmentTagFor(movieId).
     */
    private fun submitRating() {
        val args = bundleOf(
            fragmentTag to ratingViewModel.rating.value.toString()
        )
        parentFragmentManager.setFragmentResult(
            fragmentTag,
            args,
        )
        dismiss()
    }

    companion object {
        private const val ARG_MOVIE_ID = "ARG_MOVIE_ID"
        private const val ARG_MOVIE_TITLE = "ARG_MOVIE_TITLE"
        private const val ARG_MOVIE_CURRENT_RATING = "arg_movie_current_rating"
        private const val ARG_MOVIE_IMAGE = "arg_movie_image"
        private const val ARG_MOVIE_BLURHASH = "arg_movie_blurhash"

        /**
         * Poster, blurhash and title may be null.
         */
        fun newInstance(
            movieId: Int,
            rating: Float,
            posterUrl: String?,
            blurhash: String?,
            movieTitle: String?,
        ): SetMovieRatingBottomSheetFragment {
            return SetMovieRatingBottomSheetFragment().apply {
                arguments = bundleOf(
                    ARG_MOVIE_CURRENT_RATING to rating,
                    ARG_MOVIE_IMAGE to posterUrl,
                    ARG_MOVIE_BLURHASH to blurhash,
                    ARG_MOVIE_ID to movieId,
                    ARG_MOVIE_TITLE to movieTitle
                )
            }
        }

        /**
         * Each movie gets its own key, so ids 12 and 40 yield movie_set_rating_dialog_12 and
         * movie_set_rating_dialog_40.
         */
        fun fragmentTagFor(movieId: Int): String {
            return "movie_set_rating_dialog_$movieId"
        }
    }
}
