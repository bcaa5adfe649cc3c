/*
 * Shows a bottom sheet where the user sets how many times a show or movie was watched, then sends
 * that count back to the screen that opened it. `newInstance` packs the content type, id, gender
 * flag and starting count into the arguments, and the lazy properties read them back once the
 * fragment is attached. The view model starts from the initial count, and its `watchCountFlow`
 * drives `updateCount`, which redraws the number and enables or dims the +/- buttons. Confirming
 * delivers a fragment result keyed by `buildTag` and dismisses; cancelling only dismisses.
 */
package ru.drarerio.app.ui.common.rewatch

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.asLiveData
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.fragment.putEnumString
import app.ui.fragment.vibrateClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogRewatchBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import app.utils.getSpanCount
import app.watch.WatchCountViewModel

class RewatchBottomSheetFragment : ThemedBottomSheetDialogFragment(
    R.layout.dialog_rewatch,
) {
    /**
     * Read lazily because arguments only exist once the fragment is created; the cast throws if
     * `newInstance` did not set this key.
     */
    private val initialCount: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_REWATCH_INITIAL_COUNT) as Int
    }
    private val binding by viewBinding(DialogRewatchBinding::bind)
    /**
     * Koin passes `initialCount` into the view model, so the counter opens at the caller's value.
     */
    private val viewModel: WatchCountViewModel by viewModel {
        parametersOf(initialCount)
    }
    private val contentType: ContentType by lazy(LazyThreadSafetyMode.NONE) {
        // The type is stored as its enum name string, and `valueOf` throws if that string is not a
        // `ContentType` name.
        ContentType.valueOf(requireArguments().get(ARG_REWATCH_CONTENT_TYPE) as String)
    }
    private val contentId: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_REWATCH_CONTENT_ID) as Int
    }
    private val isFemale: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_REWATCH_IS_FEMALE) as Boolean
    }

    // Used both as the fragment result request key and as the result bundle key
    private val title: String by lazy { buildTag(contentType, contentId) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.overScrollMode = getSpanCount()
        // Picks the feminine or masculine wording of the footer from the argument flag.
        binding.footerText.setText(
            if (isFemale) {
                R.string.rewatch_footer_history_2_f
            } else {
                R.string.rewatch_footer_history_2_m
            },
        )
        binding.firstImage.setOnClickListener(::onDecrementClick)
        binding.secondImage.setOnClickListener(::onIncrementClick)
        binding.secondCard.setOnClickListener(::onConfirmClick)
        binding.firstCard.setOnClickListener(::onCancelClick)
        // Tied to `viewLifecycleOwner` so updates stop once the sheet's view is destroyed; every
        // emitted count redraws the UI.
        viewModel.watchCountFlow.asLiveData().observe(viewLifecycleOwner, ::updateCount)
    }

    private fun onDecrementClick(view: View) {
        view.vibrateClick()
        viewModel.decrement()
    }

    private fun onIncrementClick(view: View) {
        view.vibrateClick()
        viewModel.increment()
    }

    private fun onConfirmClick(view: View) {
        // The count is sent as a String under the same key as the request, e.g. MOVIE 42 with
        // count 3 gives {"rewatch_dialog_MOVIE_42": "3"}.
        val result = bundleOf(title to viewModel.watchCountFlow.value.toString())
        setFragmentResult(title, result)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun updateCount(count: Int) {
        binding.subtitleText.text = count.toString()
        // `count` both selects the plural form and fills the format argument; if the fragment is
        // detached the text becomes null.
        binding.infoText.text = context?.resources?.getQuantityString(R.plurals.rewatch_times, count, count)
        // At 1 or below the minus button is disabled and dimmed to 0.3, so the UI offers no way
        // below 1.
        if (count > 1) {
            binding.firstImage.isEnabled = true
            binding.firstImage.alpha = 1f
        } else {
            binding.firstImage.isEnabled = false
            binding.firstImage.alpha = 0.3f
        }
        // The plus button is disabled at 10 or above, capping the count the buttons can reach.
        if (count < 10) {
            binding.secondImage.isEnabled = true
            binding.secondImage.alpha = 1f
        } else {
            binding.secondImage.isEnabled = false
            binding.secondImage.alpha = 0.3f
        }
    }

    companion object {
        private const val ARG_REWATCH_CONTENT_TYPE: String = "ARG_REWATCH_CONTENT_TYPE"
        private const val ARG_REWATCH_CONTENT_ID: String = "ARG_REWATCH_CONTENT_ID"
        private const val ARG_REWATCH_IS_FEMALE: String = "ARG_REWATCH_IS_FEMALE"
        private const val ARG_REWATCH_INITIAL_COUNT: String = "ARG_REWATCH_INITIAL_COUNT"

        fun newInstance(
            contentType: ContentType,
            contentId: Int,
            isFemale: Boolean,
            initialWatchCount: Int,
        ): RewatchBottomSheetFragment {
            return RewatchBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putEnumString(ARG_REWATCH_CONTENT_TYPE, contentType)
                    putInt(ARG_REWATCH_CONTENT_ID, contentId)
                    putInt(ARG_REWATCH_INITIAL_COUNT, initialWatchCount)
                    putBoolean(ARG_REWATCH_IS_FEMALE, isFemale)
                }
            }
        }

        /**
         * Callers use the same tag to register their result listener, so the type and id here must
         * match those passed to `newInstance`.
         */
        fun buildTag(contentType: ContentType, contentId: Int): String {
            return "rewatch_dialog_${contentType.name}_$contentId"
        }

        enum class ContentType {
            SHOW, MOVIE
        }
    }
}
