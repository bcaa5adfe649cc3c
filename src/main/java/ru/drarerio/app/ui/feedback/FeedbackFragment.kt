/*
 * Builds the question or show-suggestion form, sends its header and description through
 * SupportViewModel, and reacts to the view model's three LiveData streams. A click on the send
 * button clears both field errors and calls send. While loading, the form is locked. One-shot sent
 * and error events either close the screen with a toast or put the error under a field or in a
 * toast. The type argument picks the toolbar title and is passed to every send and analytics call.
 */
package ru.drarerio.app.ui.feedback

import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.model.AssistantAction
import app.ui.fragment.applyTopMargin
import app.ui.fragment.applyVerticalPadding
import app.ui.fragment.observeLiveData
import app.ui.fragment.putEnumString
import app.ui.fragment.showLongToast
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentFeedbackBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event
import support.SupportViewModel

/**
 * Ask a question or suggest a show (Screens.feedbackScreen). The header may come prefilled, for
 * example with the name of the show being suggested.
 */
class FeedbackFragment : BaseFragment(R.layout.fragment_feedback) {

    private val binding by viewBinding(FragmentFeedbackBinding::bind)

    private val viewModel: SupportViewModel by viewModel()

    /**
     * A missing type argument falls back to ASK_QUESTION; newInstance stores the name through
     * putEnumString.
     */
    private val type: AssistantAction by lazy(LazyThreadSafetyMode.NONE) {
        AssistantAction.valueOf(requireArguments().getString(ARG_TYPE) ?: AssistantAction.ASK_QUESTION.name)
    }

    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(
            when (type) {
                AssistantAction.ASK_QUESTION -> R.string.settings_ask_question
                AssistantAction.SUGGEST_SHOW -> R.string.search_suggest_tv_show_text
            }
        )
        binding.toolbar.setNavigationOnClickListener { router.exit() }
        // The prefilled header is set only once, so a recreated view keeps what was typed.
        if (savedInstanceState == null) {
            arguments?.getString(ARG_HEADER)?.let { binding.etHeader.setText(it) }
        }
        // Errors left from the last attempt are cleared first, so only the new result's error
        // shows.
        binding.btnSend.setOnClickListener {
            binding.ilHeader.error = null
            binding.ilDescription.error = null
            // Null field text becomes an empty string, so a blank form is still sent to the view
            // model.
            viewModel.send(
                type,
                binding.etHeader.text?.toString().orEmpty(),
                binding.etDescription.text?.toString().orEmpty(),
            )
        }
        binding.scrollView.applyVerticalPadding()
        binding.appbar.applyTopMargin()

        observeLiveData(viewModel.loading, ::setLoading)
        observeLiveData(viewModel.sent, ::onSent)
        observeLiveData(viewModel.error, ::onError)
    }

    private fun setLoading(isLoading: Boolean) {
        binding.btnSend.isEnabled = !isLoading
        // isInvisible keeps the button's space, so the layout does not shift while pbSend shows.
        binding.btnSend.isInvisible = isLoading
        binding.pbSend.isVisible = isLoading
        binding.etHeader.isEnabled = !isLoading
        binding.etDescription.isEnabled = !isLoading
    }

    private fun onSent(event: Event<Unit>) {
        // A null from consume means the event was already handled, so a re-observed value does not
        // toast or exit twice.
        event.consume() ?: return
        analytics.logNextType(type)
        showLongToast(R.string.feedback_sent)
        router.exit()
    }

    private fun onError(event: Event<GenericError>) {
        val error = event.consume() ?: return
        analytics.logGroupType(type)
        val message = getString(error.titleRes)
        when {
            // EMPTY_TITLE goes under the header; CREATE_ECHO_TOPIC_ERROR goes under the
            // description only while that field is blank; any other error, or that one with a
            // description typed, becomes a toast.
            error == DrareRioError.EMPTY_TITLE -> binding.ilHeader.error = message
            error == DrareRioError.CREATE_ECHO_TOPIC_ERROR && binding.etDescription.text.isNullOrBlank() ->
                binding.ilDescription.error = message
            else -> showLongToast(message)
        }
    }

    companion object {
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_HEADER = "ARG_HEADER"

        /**
         * A null header leaves the header field empty.
         */
        fun newInstance(type: AssistantAction, header: String?): FeedbackFragment = FeedbackFragment().apply {
            arguments = Bundle().apply {
                putEnumString(ARG_TYPE, type)
                putString(ARG_HEADER, header)
            }
        }
    }
}
