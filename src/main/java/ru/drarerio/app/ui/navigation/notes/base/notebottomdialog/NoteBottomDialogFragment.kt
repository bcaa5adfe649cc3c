/*
 * Bottom dialog for writing or editing a note attached to an entity given by an id and a
 * ContentKind. newInstance packs the arguments into a bundle; lazy properties read them back, and
 * the id and kind are passed to the view model. Save sends the edit text to the view model, whose
 * three LiveData streams drive the loading state, the saved callback and error toasts. A saved
 * note goes to the listener along with the list position, and the dialog then closes through the
 * inherited delayed dismiss. The listener is cleared when the view is destroyed, so setListener
 * must be called again if the view is recreated.
 */
package ru.drarerio.app.ui.navigation.notes.base.notebottomdialog

import app.analytics.DrareRioAnalytics
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import app.content.ContentKind
import app.ui.fragment.putEnumString
import app.ui.fragment.showLongToast
import app.ui.model.NoteItem
import app.notes.NoteBottomDialogViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.FragmentNotesInputDialogBinding
import ru.drarerio.app.utils.extensions.setHtmlText
import state.Event
import app.utils.ThemeManager

class NoteBottomDialogFragment : InputAwareAlwaysExpandedBottomDialogFragment() {

    private val analytics: DrareRioAnalytics by inject()

    private val binding by viewBinding(FragmentNotesInputDialogBinding::bind)
    /**
     * The cast throws if the bundle has no id, so instances are expected to come from newInstance.
     */
    private val entityId by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_NOTE_ENTITY_ID) as Int
    }
    private val entityType by lazy(LazyThreadSafetyMode.NONE) {
        // Stored in the bundle as a string and turned back into the enum with valueOf, which
        // throws for an unknown name.
        ContentKind.valueOf(requireArguments().get(ARG_NOTE_ENTITY_TYPE) as String)
    }
    private val noteText by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_NOTE_TEXT) as String?
    }
    private val listPosition by lazy(LazyThreadSafetyMode.NONE) {
        // Nullable because newInstance only puts a position when one is given, and an absent key
        // reads as null.
        requireArguments().get(ARG_NOTE_LIST_POSITION) as Int?
    }

    /**
     * Koin hands the view model entityId and entityType as parameters, in that order.
     */
    private val viewModel: NoteBottomDialogViewModel by viewModel { createParams(this) }
    private var listener: NoteSavedListener? = null

    companion object {
        private const val ARG_NOTE_ENTITY_ID = "ARG_NOTE_ENTITY_ID"
        private const val ARG_NOTE_ENTITY_TYPE = "ARG_NOTE_ENTITY_TYPE"
        private const val ARG_NOTE_TEXT = "arg_note_text"
        private const val ARG_NOTE_LIST_POSITION = "arg_note_list_position"

        private fun createParams(fragment: NoteBottomDialogFragment): ParametersHolder =
            parametersOf(fragment.entityId, fragment.entityType)

        private fun NoteBottomDialogFragment.applyLoadingState(event: Event<*>) {
            // The saving event carries a Boolean. While it is true, Save is hidden with INVISIBLE
            // so it keeps its space, input is disabled, and the progress indicator is shown.
            val isLoading = event.peekContent() as Boolean
            binding.run {
                btnSave.setVisibility(if (isLoading) View.INVISIBLE else View.VISIBLE)
                etText.setEnabled(!isLoading)
                progressIndicator.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
            }
        }

        private fun NoteBottomDialogFragment.handleSaved(event: Event<*>) {
            // peekContent leaves the event unconsumed; the listener, if set, gets the note
            // together with the position given at creation.
            listener?.onNoteSaved(event.peekContent() as NoteItem, listPosition)
            // This goes through the delayed path, so the save button stays disabled until the dialog
            // closes.
            dismiss()
        }

        private fun NoteBottomDialogFragment.showError(event: Event<*>) {
            (event.consume() as GenericError?)?.let { showLongToast(it.titleRes) }
        }

        private fun onCancelClicked(f: NoteBottomDialogFragment, view: View) {
            f.dismiss()
        }

        private fun onSaveClicked(f: NoteBottomDialogFragment, view: View) {
            // Logs the entity type and whether the dialog opened with non-blank text, then hands
            // the current input to the view model.
            f.analytics.logEditType(f.entityType, f.noteText.isNullOrBlank().not())
            f.viewModel.saveNote(f.binding.etText.text.toString())
        }

        /**
         * Creates a new instance of the fragment
         */
        fun newInstance(entityId: Int, entityType: ContentKind, text: String?, listPosition: Int?) =
            NoteBottomDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_NOTE_ENTITY_ID, entityId)
                    putEnumString(ARG_NOTE_ENTITY_TYPE, entityType)
                    putString(ARG_NOTE_TEXT, text)
                    // The position is stored only when it is non-null, which is why listPosition
                    // can read back as null.
                    listPosition?.run {
                        putInt(ARG_NOTE_LIST_POSITION, this)
                    }
                }
            }
    }

    /**
     * This reads binding, so it needs a live view; dismiss checks for the view before calling it.
     */
    override fun getDisabledViewId() = binding.btnSave.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through a themed context built from the activity instead of the default
        // inflater context.
        return ThemeManager.createThemedContext(requireActivity())
            .let(inflater::cloneInContext)
            .inflate(R.layout.fragment_notes_input_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val noteText = noteText
        // Only non-blank text shows the group for existing text; null, empty or whitespace-only
        // text hides it.
        if (!noteText.isNullOrEmpty() && !noteText.isBlank()) {
            binding.run {
                secondTextView.setHtmlText(noteText, true)
                group.visibility = View.VISIBLE
                etText.run {
                    setHtmlText(noteText, false)
                    // Places the cursor at the end of the prefilled text.
                    setSelection(text.length)
                }
            }
        } else {
            binding.group.visibility = View.GONE
        }

        binding.button.setOnClickListener {
            onCancelClicked(this, it)
        }

        binding.etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as empty and hides Save, while the counter shows
                // the raw length; for example "  a" shows 3 and keeps Save visible.
                val isPostEmpty = s == null || s.isBlank()

                binding.run {
                    btnSave.visibility = if (isPostEmpty) View.INVISIBLE else View.VISIBLE
                    firstTextView.text = s?.length.toString()
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        // The watcher is added after prefilling, so it never saw the initial text; this sets the
        // counter for it.
        binding.firstTextView.text = binding.etText.text.length.toString()

        binding.etText.requestFocus()
        binding.btnSave.setOnClickListener {
            onSaveClicked(this, it)
        }

        // These observers follow the view lifecycle, so updates arriving after the view is
        // destroyed are not delivered.
        viewModel.savingLiveData.observe(viewLifecycleOwner) { this.applyLoadingState(it) }
        viewModel.noteLiveData.observe(viewLifecycleOwner) { this.handleSaved(it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { this.showError(it) }
    }

    override fun onDestroyView() {
        // Cleared before the view goes, so a stale host is not called back.
        listener = null
        super.onDestroyView()
    }

    fun setListener(listener: NoteSavedListener?) {
        this.listener = listener
    }

    interface NoteSavedListener {
        fun onNoteSaved(noteItem: NoteItem, listPosition: Int?)
    }

}
