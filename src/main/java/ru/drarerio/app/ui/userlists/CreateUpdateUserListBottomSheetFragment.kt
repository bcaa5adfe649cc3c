/*
 * Shows a bottom sheet where the user creates a new list or edits an existing one, and hands the
 * outcome back to the caller as a fragment result. The companion's newInstance packs every
 * argument into a Bundle. Those arguments are read lazily and passed to
 * CreateUpdateUserListViewModel through Koin parameters. Input changes are forwarded to the view
 * model, and its state drives the header text, the button label and the loading look. On a Success
 * event, sendResult echoes the outcome together with the original arguments under dialogTag, and
 * the receiver decodes it with fromBundle.
 */
package ru.drarerio.app.ui.userlists

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.analytics.DrareRioAnalytics
import app.ui.fragment.isFragmentReady
import app.ui.fragment.putEnumString
import app.ui.fragment.showLongToast
import org.koin.android.ext.android.inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogCreateUserListBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import app.utils.getSpanCount
import app.utils.LineBreakPatterns

class CreateUpdateUserListBottomSheetFragment : ThemedBottomSheetDialogFragment(
    R.layout.dialog_create_user_list,
    2132017893
) {
    private val binding by viewBinding(DialogCreateUserListBinding::bind)

    private val analytics: DrareRioAnalytics by inject()

    /**
     * The view model is built from the argument lazies below, so arguments must already be
     * attached, as newInstance does, or requireArguments throws.
     */
    private val viewModel: CreateUpdateUserListViewModel by viewModel<CreateUpdateUserListViewModel> {
        createViewModelParams(this)
    }

    private val listIdArg by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_LIST_ID) as Int }
    private val titleArg by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_TITLE) as String }
    private val descriptionArg by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_DESCRIPTION) as String
    }
    private val isPrivateArg by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_IS_PRIVATE) as Boolean
    }
    private val isEditModeArg by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_IS_EDIT_MODE) as Boolean
    }
    private val isFullArg by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_IS_FULL) as Boolean }
    private val createWithContentArg by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_CREATE_WITH_CONTENT) as Boolean
    }
    /**
     * A missing content type reaches fromApiType as null, because newInstance writes this key only
     * for a non-null type.
     */
    private val contentTypeArg by lazy(LazyThreadSafetyMode.NONE) {
        UserListContentType.fromApiType(requireArguments().get(ARG_CONTENT_TYPE) as? String)
    }
    private val contentIdArg by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_CONTENT_ID) as Int }

    /**
     * This equals the constant dialogTag, so every instance delivers its result under the same
     * key.
     */
    private val resultKey: String by lazy { dialogTag }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.overScrollMode = getSpanCount()
        binding.etListTitle.imeOptions = EditorInfo.IME_ACTION_NEXT
        // The description input is only shown in the full variant of the sheet.
        binding.tilListDescription.isVisible = isFullArg
        // The switch shows the inverse of isPrivateArg, so on means public, and the save handler
        // inverts it back.
        binding.toggleSwitch.applyChecked(!isPrivateArg, false, false, false)

        // Save is enabled only while the title has non-whitespace text: "  " disables it and " a"
        // enables it.
        binding.etListTitle.addTextChangedListener(
            afterTextChanged = {
                val value = it?.toString() ?: ""
                viewModel.onTitleChanged(value)
                binding.saveButton.isEnabled = !value.isBlank()
            }
        )
        binding.etListDescription.addTextChangedListener(
            afterTextChanged = {
                viewModel.onDescriptionChanged(it?.toString())
            }
        )

        // The new filter is appended rather than replacing the array, so any filters the layout
        // already set keep running.
        binding.etListDescription.apply {
            // Inserted text is rewritten so that line-break matches become spaces, and returning
            // that text replaces the insertion. A null source yields null, which keeps the input
            // unchanged.
            filters = filters + InputFilter { source, start, end, _, _, _ ->
                source?.subSequence(start, end)?.let {
                    LineBreakPatterns.getLineBreakIndentPattern().replace(it, " ")
                }
            }
        }

        binding.cancelButton.setOnClickListener {
            // Only the update dialog has a cancel event.
            if (isEditModeArg) {
                analytics.logUpdateDone()
            }
            dismiss()
        }
        binding.saveButton.setOnClickListener {
            viewModel.onCreateOrUpdateButtonClick(
                title = binding.etListTitle.text.toString(),
                description = binding.etListDescription.text.toString(),
                isPrivate = !binding.toggleSwitch.isChecked(),
            )
        }
        // Clicking the row forces the switch unchecked, which saves the list as private. Clicks
        // are then blocked for 250 ms, and the re-enable is skipped if the fragment is no longer
        // ready.
        binding.contentLayout.setOnClickListener {
            binding.contentLayout.isClickable = false
            binding.toggleSwitch.setChecked(false, true)
            lifecycleScope.launch {
                delay(250)
                if (isFragmentReady()) {
                    binding.contentLayout.isClickable = true
                }
            }
        }

        // The fields are prefilled from the current state before observers attach. setText fires
        // the title watcher, so the save button starts out matching the prefilled title.
        binding.etListTitle.setText(viewModel.state.value.title)
        // Puts the cursor after the last character of the prefilled title.
        binding.etListTitle.setSelection(viewModel.state.value.title.length)
        binding.etListDescription.setText(viewModel.state.value.description)

        // Events and state collect only while the view lifecycle is active, so nothing touches
        // binding after the view is destroyed.
        viewModel.events.asLiveData().observe(viewLifecycleOwner, ::onListChanged)
        viewModel.state.asLiveData().observe(viewLifecycleOwner, ::onStateChanged)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
            .apply {
                // The sheet opens fully expanded rather than in its collapsed height.
                setOnShowListener { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
            }
    }

    /**
     * The whole batch is passed to consumeEvents before any event in it is handled.
     */
    private fun onListChanged(events: List<CreateUpdateUserListViewModel.Event>) {
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                is CreateUpdateUserListViewModel.Event.Failure -> {
                    showLongToast(event.error.titleRes)
                }

                is CreateUpdateUserListViewModel.Event.Success -> {
                    // A null event title becomes an empty string, while a null listId or isPrivate
                    // is simply left out of the result.
                    sendResult(event.listId, event.title.orEmpty(), event.description, event.isPrivate)
                }
            }
        }
    }

    /**
     * Edit mode selects both the header string and the save or create label, and each view is
     * invalidated and laid out again after its text changes.
     */
    private fun onStateChanged(state: CreateUpdateUserListViewModel.State) {
        binding.titleText.setText(
            if (state.isEditMode) {
                R.string.user_list_moderate_title
            } else {
                R.string.user_list_save_new_title
            }
        )
        binding.titleText.invalidate()
        binding.titleText.requestLayout()
        binding.saveButton.setText(
            if (state.isEditMode) {
                R.string.action_save
            } else {
                R.string.action_create
            }
        )
        binding.saveButton.invalidate()
        binding.saveButton.requestLayout()
        setLoading(state.isLoading)
    }

    private fun setLoading(isLoading: Boolean) {
        binding.pbDialog.isVisible = isLoading
        // Re-derives the enabled flag from the current title text, so finishing a load does not
        // enable save while the title is blank.
        binding.saveButton.isEnabled = !isLoading && binding.etListTitle.text?.toString()?.isBlank() == false
        binding.etListTitle.isEnabled = !isLoading
        binding.etListDescription.isEnabled = !isLoading
    }

    /**
     * The result Bundle reuses the argument keys and echoes the edit, content and content-id
     * arguments back, so the receiver can tell what started the dialog. The sheet dismisses itself
     * right after posting.
     */
    private fun sendResult(listId: Int?, title: String, description: String?, isPrivate: Boolean?) {
        val resultKeyValue = resultKey
        Bundle().apply {
            listId?.let { putInt(ARG_LIST_ID, it) }
            putString(ARG_TITLE, title)
            putString(ARG_DESCRIPTION, description)
            isPrivate?.let { putBoolean(ARG_IS_PRIVATE, it) }
            putBoolean(ARG_IS_EDIT_MODE, isEditModeArg)
            putBoolean(ARG_CREATE_WITH_CONTENT, createWithContentArg)
            contentTypeArg?.let { putEnumString(ARG_CONTENT_TYPE, it) }
            putInt(ARG_CONTENT_ID, contentIdArg)
            setFragmentResult(resultKeyValue, this@apply)
        }
        dismiss()
    }

    /**
     * Typed view of a result Bundle, filled by fromBundle with defaults for any absent key.
     */
    data class ResultData(
        val listId: Int,
        val title: String,
        val description: String,
        val isPrivate: Boolean,
        val isEditMode: Boolean,
        val createWithContent: Boolean,
        val contentType: UserListContentType?,
        val contentId: Int?,
    )

    companion object {
        private const val ARG_LIST_ID = "ARG_LIST_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_DESCRIPTION = "ARG_DESCRIPTION"
        private const val ARG_IS_PRIVATE = "ARG_IS_PRIVATE"
        private const val ARG_IS_EDIT_MODE = "ARG_IS_EDIT_MODE"
        private const val ARG_IS_FULL = "ARG_IS_FULL"
        private const val ARG_CREATE_WITH_CONTENT = "ARG_CREATE_WITH_CONTENT"
        private const val ARG_CONTENT_TYPE = "ARG_CONTENT_TYPE"
        private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"

        /**
         * Counter shared by all instances through the companion.
         */
        private val instanceCounter = AtomicInteger(0)

        val dialogTag: String
            get() = "create_update_user_list_dialog"

        /**
         * Nulls are normalised before storage: listId and contentId become 0, and title and
         * description become "". So the fragment cannot tell a missing id from 0.
         */
        fun newInstance(
            listId: Int?,
            title: String?,
            description: String?,
            isPrivate: Boolean,
            isEditMode: Boolean,
            isFull: Boolean,
            createWithContent: Boolean,
            contentType: UserListContentType?,
            contentId: Int?,
        ): CreateUpdateUserListBottomSheetFragment {
            return CreateUpdateUserListBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_LIST_ID, listId ?: 0)
                    putString(ARG_TITLE, title ?: "")
                    putString(ARG_DESCRIPTION, description ?: "")
                    putBoolean(ARG_IS_PRIVATE, isPrivate)
                    putBoolean(ARG_IS_EDIT_MODE, isEditMode)
                    putBoolean(ARG_IS_FULL, isFull)
                    putBoolean(ARG_CREATE_WITH_CONTENT, createWithContent)
                    contentType?.let { putEnumString(ARG_CONTENT_TYPE, it) }
                    putInt(ARG_CONTENT_ID, contentId ?: 0)
                }
            }
        }

        /**
         * Parse a result Bundle into a typed ResultData. Returns null if the bundle is null or empty.
         */
        fun fromBundle(bundle: Bundle?): ResultData? {
            // Keys that are absent fall back to defaults. For example, a Success with a null
            // isPrivate reads back as true, and a null listId reads back as 0.
            if (bundle == null || bundle.isEmpty) return null
            return ResultData(
                listId = bundle.getInt(ARG_LIST_ID, 0),
                title = bundle.getString(ARG_TITLE, ""),
                description = bundle.getString(ARG_DESCRIPTION, ""),
                isPrivate = bundle.getBoolean(ARG_IS_PRIVATE, true),
                isEditMode = bundle.getBoolean(ARG_IS_EDIT_MODE, false),
                createWithContent = bundle.getBoolean(ARG_CREATE_WITH_CONTENT, false),
                contentType = UserListContentType.fromApiType(bundle.getString(ARG_CONTENT_TYPE)),
                contentId = bundle.getInt(ARG_CONTENT_ID, 0),
            )
        }

        /**
         * Reading these properties triggers each lazy, so this runs only when the view model is
         * first resolved.
         */
        private fun createViewModelParams(fragment: CreateUpdateUserListBottomSheetFragment) =
            parametersOf(
                CreateUpdateUserListViewModel.Params(
                    listId = fragment.listIdArg,
                    title = fragment.titleArg,
                    description = fragment.descriptionArg,
                    isPrivate = fragment.isPrivateArg,
                    isEditMode = fragment.isEditModeArg,
                    isFull = fragment.isFullArg,
                    createWithContent = fragment.createWithContentArg,
                    contentType = fragment.contentTypeArg,
                    contentId = fragment.contentIdArg,
                )
            )
    }
}
