/*
 * Shows a bottom sheet where the user sets a rating with a slider or toggles emotions for one
 * content item, and returns the outcome to the parent fragment manager as fragment results.
 * newInstance packs the content id, type, rating, image, blurhash, title, flags and a JSON list of
 * emotions into the arguments. Lazy properties read them back, and createViewModelParams hands
 * them to the Koin-built SetRatingViewModel. onViewCreated wires the slider and observes the view
 * model's state and event flows. Each state is drawn into the views and a Compose emotions group,
 * and each event batch becomes fragment results under keys built from the content id.
 */
package ru.drarerio.app.ui.setrating

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.asLiveData
import android.animation.ArgbEvaluator
import blurhash.BlurhashDecoder
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.slider.Slider
import app.ui.fragment.getColorFromResource
import app.ui.fragment.putEnumString
import app.ui.fragment.setImageTint
import app.ui.fragment.vibrateClick
import app.content.ImageLoader
import java.util.Locale
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import app.analytics.FileLogger
import app.ui.model.ContentId
import app.ui.model.UiEmotion as Emotion
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogSetRatingBinding
import ru.drarerio.app.ui.composables.EmotionsGroup
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import ratingstate.SetRatingState
import app.utils.getSpanCount
import utils.ratingColorRes

/**
 * Must be created through newInstance: the Float, Boolean and Int argument properties cast with no
 * fallback, so a missing key makes the cast fail on first access.
 */
class SetRatingBottomSheetFragment : ThemedBottomSheetDialogFragment(R.layout.dialog_set_rating) {

    private val binding by viewBinding(DialogSetRatingBinding::bind)
    /**
     * The parameter lambda runs on first access and reads the arguments, so the view model cannot
     * be touched before arguments are set.
     */
    private val viewModel: SetRatingViewModel by viewModel { createViewModelParams() }
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    private val currentRating: Float by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_CONTENT_CURRENT_RATING) as Float
    }
    private val isOddRatingEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_IS_ODD_RATING_ENABLED) as Boolean
    }

    /**
     * A missing, blank or undecodable argument all give an empty list, and a decode failure is
     * logged. newInstance stores null when encoding fails, and the safe cast turns that into "".
     */
    private val emotions: List<Emotion> by lazy(LazyThreadSafetyMode.NONE) {
        val arg: String = requireArguments().get(ARG_EMOTIONS) as? String ?: ""
        if (arg.isBlank()) {
            emptyList()
        } else {
            val decoded: List<Emotion>? = try {
                Json.decodeFromString(ListSerializer(Emotion.serializer()), arg)
            } catch (e: Throwable) {
                FileLogger.logMessage("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
                null
            }
            decoded ?: emptyList()
        }
    }
    private val isEmotionsModeEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_IS_EMOTIONS_MODE_ENABLED) as Boolean
    }

    private val contentImage: String? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_CONTENT_IMAGE) as String?
    }
    private val contentBlurhash: String? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_CONTENT_BLURHASH) as String?
    }
    private val contentId: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_CONTENT_ID) as Int
    }
    private val contentType: ContentId.ContentType by lazy(LazyThreadSafetyMode.NONE) {
        // valueOf throws IllegalArgumentException unless the stored string exactly matches a
        // constant name.
        ContentId.ContentType.valueOf(requireArguments().get(ARG_CONTENT_TYPE) as String)
    }
    private val contentTitle: String? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_CONTENT_TITLE) as String?
    }

    /**
     * The parent must listen on the same key. For example, ContentId(42, MOVIE) gives
     * "movie_set_rating_dialog_42".
     */
    private val ratingResultKey: String by lazy {
        ratingResultKey(ContentId(contentId, contentType))
    }

    private val emotionsResultKey: String by lazy {
        emotionsResultKey(ContentId(contentId, contentType))
    }

    // Object evaluator keeps interpolating colors after setIntValues replaces the values
    private val colorAnimator: ValueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), 0, 0)

    /**
     * The batch is handed back to the view model as consumed before it is acted on. Events then
     * run in list order, so each one's result is published in that order.
     */
    private fun handleEvents(events: List<SetRatingEvent>) {
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                is SetRatingEvent.SaveRating -> {
                    // Published before dismiss(), while the fragment is still attached;
                    // parentFragmentManager throws once it is not.
                    publishRating(event.rating)
                    // When dismiss is false the result is still published, but the sheet stays
                    // open.
                    if (event.dismiss) {
                        dismiss()
                    }
                }

                is SetRatingEvent.SaveEmotions -> publishEmotions(event.emotionIds)
            }
        }
    }

    /**
     * Closes without publishing any result. Both Cancel on an unchanged state and the clear button
     * end here.
     */
    private fun submitRating() {
        dismiss()
    }

    /**
     * renderRating sets slider.value from code, which fires this listener with fromUser false.
     * Ignoring that case keeps rendered values from being sent back to the view model as user
     * edits.
     */
    private fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) {
            slider.vibrateClick()
            viewModel.onRatingChange(value)
        }
    }

    private fun onStateChanged(state: SetRatingState) {
        binding.renderState(state)
    }

    private fun onEventsChanged(events: List<SetRatingEvent>) {
        handleEvents(events)
    }

    private fun DialogSetRatingBinding.renderState(state: SetRatingState) {
        renderRating(state)
        renderEmotions(state)
    }

    /**
     * The save click listener is replaced on every render, so it always sees the latest state. The
     * label reads Save only when the rating changed and Cancel otherwise. INVISIBLE, unlike GONE,
     * keeps the hidden views' space, so swapping the value and hint does not shift the layout.
     */
    private fun DialogSetRatingBinding.renderRating(state: SetRatingState) {
        ratingSlider.value = state.rating

        val showRating: Boolean = state.isRatingSet

        saveButton.setText(
            if (state.isChanged) {
                R.string.common_save
            } else {
                R.string.common_cancel
            }
        )
        saveButton.setOnClickListener { onSaveClick(state) }
        valueText.visibility = if (showRating) View.VISIBLE else View.INVISIBLE
        iconImage.visibility = if (showRating) View.VISIBLE else View.INVISIBLE
        hintText.visibility = if (showRating) View.INVISIBLE else View.VISIBLE

        animateRatingColor(rating = state.rating)
        // Float.toString keeps one decimal for whole values: 7.5 shows "7.5" and 8 shows "8.0".
        valueText.text = state.rating.toString()

        // The blurhash is decoded again on every render. A null bitmap clears posterImage.
        val posterBitmap: Bitmap? = BlurhashDecoder.decode(contentBlurhash)
        posterImage.setImageBitmap(posterBitmap)
    }

    /**
     * Calling setContent again replaces the composition's content, so the emotions group always
     * reflects the newest state.
     */
    private fun DialogSetRatingBinding.renderEmotions(state: SetRatingState) {
        setEmotionsModeVisible(state.isEmotionsMode)
        composeView.setContent {
            renderContent(state)
        }
    }

    @Composable
    private fun renderContent(state: SetRatingState) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            EmotionsGroup(
                scrollable = false,
                showTitles = true,
                showCount = false,
                onEmotionClick = ::onEmotionToggled,
                emotions = state.emotions,
                backgroundColor = colorResource(2131099692)
            )
        }
    }

    /**
     * Sends the inverse of the current selection, so a selected emotion is requested as
     * deselected. The view model's next state carries the result back.
     */
    private fun onEmotionToggled(emotion: Emotion): Boolean {
        viewModel.onEmotionClick(emotion.id, !emotion.isSelected)
        return false
    }

    /**
     * With no rating or emotion changes this acts as Cancel and just closes. Otherwise the view
     * model saves and replies through SaveRating or SaveEmotions events.
     */
    private fun onSaveClick(state: SetRatingState) {
        if (!state.isChanged && !state.hasEmotionChanges) {
            submitRating()
        } else {
            viewModel.onSaveRatingClick()
        }
    }

    /**
     * The bundle entry uses the same string as the result key and carries the selected emotion ids
     * as an int array.
     */
    private fun publishEmotions(emotions: List<Int>) {
        parentFragmentManager.setFragmentResult(
            emotionsResultKey,
            Bundle().apply {
                putIntArray(emotionsResultKey, emotions.toIntArray())
            }
        )
    }

    /**
     * Emotions mode hides the slider area and save button and shows the Compose group and clear
     * button. The clear button closes without publishing.
     */
    private fun setEmotionsModeVisible(visible: Boolean) {
        with(binding) {
            ratingLayout.visibility = if (visible) View.GONE else View.VISIBLE
            composeView.visibility = if (visible) View.VISIBLE else View.GONE
            saveButton.visibility = if (visible) View.GONE else View.VISIBLE
            clearButton.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The rating travels as a string, for example 7.5f as "7.5", so receivers must parse it back.
     */
    private fun publishRating(rating: Float) {
        parentFragmentManager.setFragmentResult(
            ratingResultKey,
            bundleOf(ratingResultKey to rating.toString()),
        )
    }

    /**
     * Koin parametersOf passes these values in this order, so the view model's definition must
     * expect them in the same order.
     */
    private fun createViewModelParams(): ParametersHolder {
        return parametersOf(
            ContentId(contentId, contentType),
            currentRating,
            isOddRatingEnabled,
            emotions,
            isEmotionsModeEnabled
        )
    }

    /**
     * Each call restarts the shared animator from the thumb's current tint, which
     * applyAnimatedTint keeps updating. A change mid-animation therefore continues from the color
     * on screen. Old update listeners are removed first so repeated renders never stack them.
     * runCatching swallows any failure, including the !! on a null thumbTintList. A rating with no
     * color resource falls back to a fixed resource.
     */
    private fun animateRatingColor(rating: Float, duration: Long = 150L) {
        binding.runCatching {
            val currentColor = ratingSlider.thumbTintList!!.defaultColor
            val newColorResId: Int? = ratingColorRes(rating)
            colorAnimator.setIntValues(currentColor, getColorFromResource(newColorResId ?: 2131100669))
            colorAnimator.duration = duration
            colorAnimator.removeAllUpdateListeners()
            colorAnimator.addUpdateListener(::applyAnimatedTint)
            colorAnimator.start()
        }
    }

    /**
     * Values that are not Int are ignored. The text, icon, track and thumb get the same color, and
     * the thumb tint becomes the start color of the next animation. Exceptions from binding access
     * or the setters are swallowed.
     */
    private fun applyAnimatedTint(animator: ValueAnimator) {
        val animatedValue: Any? = animator.animatedValue
        if (animatedValue is Int) {
            val colorStateList: ColorStateList = ColorStateList.valueOf(animatedValue)

            binding.runCatching {
                valueText.setTextColor(colorStateList)
                iconImage.setImageTint(colorStateList)
                ratingSlider.trackActiveTintList = colorStateList
                ratingSlider.thumbTintList = colorStateList
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.overScrollMode = getSpanCount()
        binding.titleText.text = contentTitle

        // Used as an expression, this when must cover every ContentId.ContentType, so adding a type fails
        // to compile until it is handled here.
        val showMode: Int = when (contentType) {
            ContentId.ContentType.MOVIE -> SHOW_HORIZONTALLY
            ContentId.ContentType.SHOW -> SHOW_VERTICALLY
            ContentId.ContentType.EPISODE -> SHOW_VERTICALLY
            ContentId.ContentType.NEWS -> SHOW_VERTICALLY
            ContentId.ContentType.LIST -> SHOW_VERTICALLY
        }

        binding.cardFirst.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // MOVIE gets a 27:40 card and every other type gets 16:9.
            dimensionRatio = if (showMode == SHOW_VERTICALLY) "16:9" else "27:40"
        }

        // Loads contentImage into placeholderImage, using contentBlurhash as the placeholder.
        imageLoader.loadWithBlurhash(binding.placeholderImage, contentImage, contentBlurhash, true)

        binding.clearButton.setOnClickListener { submitRating() }

        // A step of 0.5 allows half points such as 7.5; otherwise only whole values. It is set
        // before state observation starts, so the first rendered value meets the final step.
        binding.ratingSlider.stepSize = if (isOddRatingEnabled) 0.5f else 1.0f
        binding.ratingSlider.addOnChangeListener(::onSliderChanged)

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so renders
        // and events never reach a dead binding.
        viewModel.state.asLiveData().observe(viewLifecycleOwner) { onStateChanged(it) }
        viewModel.events.asLiveData().observe(viewLifecycleOwner) { onEventsChanged(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the base class builds a BottomSheetDialog. On show, the sheet opens
        // fully expanded rather than at its peek height.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { dialogInterface ->
            expandSheet(dialog, dialogInterface)
        }
        return dialog
    }

    private fun expandSheet(bottomSheetDialog: BottomSheetDialog, dialogInterface: DialogInterface) {
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Ties disposal of the Compose content to the destruction of the view tree's lifecycle. The
     * layout must contain R.id.composeView, because findViewById is used without a null check.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = super.onCreateView(inflater, container, savedInstanceState)
        (view.findViewById<ComposeView>(R.id.composeView)).setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        return view
    }

    companion object {

        private const val SHOW_HORIZONTALLY: Int = 0
        private const val SHOW_VERTICALLY: Int = 1

        private const val ARG_CONTENT_CURRENT_RATING: String = "ARG_CONTENT_CURRENT_RATING"
        private const val ARG_CONTENT_IMAGE: String = "ARG_CONTENT_IMAGE"
        private const val ARG_CONTENT_BLURHASH: String = "ARG_CONTENT_BLURHASH"
        private const val ARG_CONTENT_ID: String = "ARG_CONTENT_ID"
        private const val ARG_CONTENT_TYPE: String = "ARG_CONTENT_TYPE"
        private const val ARG_CONTENT_TITLE: String = "ARG_CONTENT_TITLE"
        private const val ARG_IS_ODD_RATING_ENABLED: String = "ARG_IS_ODD_RATING_ENABLED"
        private const val ARG_EMOTIONS: String = "ARG_EMOTIONS"
        private const val ARG_IS_EMOTIONS_MODE_ENABLED: String = "ARG_IS_EMOTIONS_MODE_ENABLED"

        /**
         * Emotions are stored as a JSON string. If encoding throws, the failure is logged and null
         * is stored, which the reader turns into an empty list.
         */
        fun newInstance(
            id: ContentId,
            currentRating: Float,
            isOddRatingEnabled: Boolean,
            emotions: List<Emotion>,
            isEmotionsModeEnabled: Boolean,
            imageUrl: String?,
            blurhash: String?,
            contentTitle: String?
        ): SetRatingBottomSheetFragment {
            return SetRatingBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putFloat(ARG_CONTENT_CURRENT_RATING, currentRating)
                    putString(ARG_CONTENT_IMAGE, imageUrl)
                    putString(ARG_CONTENT_BLURHASH, blurhash)
                    putInt(ARG_CONTENT_ID, id.id)
                    putEnumString(ARG_CONTENT_TYPE, id.type)
                    putString(ARG_CONTENT_TITLE, contentTitle)
                    putBoolean(ARG_IS_ODD_RATING_ENABLED, isOddRatingEnabled)
                    val emotionsJson: String? = try {
                        Json.encodeToString(ListSerializer(Emotion.serializer()), emotions)
                    } catch (e: Throwable) {
                        FileLogger.logMessage("KOTLINX_SERIALIZATION_TO_JSON", "", e)
                        null
                    }
                    putString(ARG_EMOTIONS, emotionsJson)
                    putBoolean(ARG_IS_EMOTIONS_MODE_ENABLED, isEmotionsModeEnabled)
                }
            }
        }

        /**
         * Locale.ROOT keeps the lowercase key the same on every device locale. ContentId(42, SHOW)
         * gives "show_set_emotions_dialog_42", which differs from the rating key only in its
         * middle part.
         */
        fun emotionsResultKey(id: ContentId): String {
            return "${id.type.name.lowercase(Locale.ROOT)}_set_emotions_dialog_${id.id}"
        }

        fun ratingResultKey(id: ContentId): String {
            return "${id.type.name.lowercase(Locale.ROOT)}_set_rating_dialog_${id.id}"
        }
    }
}
