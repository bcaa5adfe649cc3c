/*
 * Shows a bottom sheet where one item of content, fixed by the id and type given to newInstance,
 * is added to or removed from the user's lists. Taps go to the view model. Its state flow is drawn
 * as a progress row, a reload row or the loaded items, and its event flow drives toasts,
 * dismissal, the create-list sheet and the buy-pro dialog. A create-list sheet opened as a child
 * reports back through a fragment result. That result reaches the view model only when it was made
 * for this same content.
 */
package ru.drarerio.app.ui.userlists.addtolist

import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.putEnumString
import app.ui.fragment.showLongToast
import app.utils.getSpanCount
import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.ImageLoader
import app.model.ProFeature
import app.network.SettingsStore
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.diff.ListDelegationAdapter
import app.ui.adapters.CreateUserListDelegate
import app.ui.adapters.ProgressAdapterDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.UserListAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import addtolist.AddToListBottomSheetViewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.databinding.DialogAddToListBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import ru.drarerio.app.ui.userlists.CreateUpdateUserListBottomSheetFragment
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.addtolist.state.AddToListBottomSheetState
import events.AddToListEvent
import android.app.Dialog

class AddToListBottomSheetFragment : ThemedBottomSheetDialogFragment(R.layout.dialog_add_to_list, 2132017893) {
    private val settingsStore: SettingsStore by inject()
    private val binding by viewBinding(DialogAddToListBinding::bind)

    /**
     * Read once, on first use. The cast throws if the argument is missing, so the fragment must be
     * built through newInstance. NONE skips locking, which holds only while it is read from one
     * thread.
     */
    private val contentId: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(ARG_CONTENT_ID) as Int
    }
    /**
     * valueOf throws on any string that is not an exact constant name, whereas
     * UserListContentType.fromApiType would return null.
     */
    private val contentType: UserListContentType by lazy(LazyThreadSafetyMode.NONE) {
        UserListContentType.valueOf(requireArguments().get(ARG_CONTENT_TYPE) as String)
    }

    /**
     * Key under which the child create sheet's result is listened for; the listener is registered
     * in onCreate.
     */
    private val requestKey: String by lazy {
        CreateUpdateUserListBottomSheetFragment.dialogTag
    }

    /**
     * Both values go to the Koin definition as parameters, in this order.
     */
    private val viewModel: AddToListBottomSheetViewModel by viewModel {
        parametersOf(contentId, contentType)
    }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * Stays null until onViewCreated builds it. renderState's safe calls drop any state that
     * arrives before then.
     */
    private var adapter: ListDelegationAdapter? = null

    private fun renderState(state: AddToListBottomSheetState) {
        if (!isFragmentReady()) return
        // Each state replaces the whole list. Loading and Error each show a single row. The error
        // row's description is enabled only when test mode is on.
        when (state) {
            is AddToListBottomSheetState.Loading -> adapter?.submitList(listOf(CenterProgressItem))
            is AddToListBottomSheetState.Loaded -> adapter?.submitList(state.items)
            is AddToListBottomSheetState.Error -> adapter?.submitList(
                listOf(
                    CenterReloadButtonItem(
                        error = state.error,
                        isDescriptionEnabled = settingsStore.isTestModeEnabled
                    )
                )
            )
        }
    }

    private fun handleError(error: GenericError) {
        showLongToast(error.titleRes)
    }

    /**
     * Passes this sheet's content id and type so the create sheet's result can be matched in the
     * result listener below. The new list is created with the content in it.
     */
    private fun openCreateList() {
        CreateUpdateUserListBottomSheetFragment.newInstance(
            listId = null,
            title = null,
            description = null,
            isPrivate = false,
            isEditMode = false,
            isFull = false,
            createWithContent = true,
            contentType = contentType,
            contentId = contentId
        ).show(childFragmentManager, AddToListBottomSheetFragment::class.java.simpleName)
    }

    private fun onClose() {
        viewModel.onCloseClicked()
    }

    private fun onRetry() {
        viewModel.onRetryClicked()
    }

    private fun onCreateNewListClick() {
        viewModel.onCreateListClicked()
    }

    /**
     * The whole batch is marked consumed before any event in it is acted on. Events are then
     * handled in list order. Dismiss does not end the loop, so later events in the same batch
     * still run.
     */
    private fun handleEvent(events: List<AddToListEvent>) {
        viewModel.consumeEvents(events)
        for (event in events) {
            when (event) {
                is AddToListEvent.ShowError -> handleError(event.error)
                AddToListEvent.Dismiss -> dismiss()
                AddToListEvent.CreateNewList -> openCreateList()
                // Does nothing if the parent is not a BaseFragment.
                AddToListEvent.ShowBuyPro -> (parentFragment as? BaseFragment)?.showBuyProDialogWithTag(
                    ProFeature.CREATE_CUSTOM_LISTS, AddToListBottomSheetFragment::class.java.simpleName
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener { onClose() }
        val reloadAdapter = ReloadButtonDelegate(onReloadButtonClick = { onRetry() })
        val progressAdapter = ProgressAdapterDelegate()
        // UserListAdapter reports a tap on a row that is already added through onHeaderClick (the
        // favorites row) and onAddToList (a list), and a tap on a row not added yet through
        // onCreateNewList and onRemoveFromList: the tap toggles the row.
        val userListAdapter = UserListAdapter(object : UserListAdapter.UserListListener {
            override fun onCreateNewList() {
                viewModel.onAddToPrivateListClicked()
            }

            override fun onRemoveFromList(listId: Int) {
                viewModel.onAddToListClicked(listId)
            }

            override fun onAddToList(listId: Int) {
                viewModel.onRemoveFromListClicked(listId)
            }

            override fun onHeaderClick() {
                viewModel.onUpgradeClicked()
            }
        }, null)
        val createListAdapter = CreateUserListDelegate(
            listener = { onCreateNewListClick() }
        )
        adapter = ListDelegationAdapter(
            reloadAdapter,
            progressAdapter,
            userListAdapter,
            createListAdapter,
        )

        val manager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.apply {
            layoutManager = manager
            // The observer is registered on the fragment's adapter before that adapter is
            // attached. Inside apply, a plain adapter would mean the RecyclerView's own property,
            // hence the qualified this.
            this@AddToListBottomSheetFragment.adapter?.registerAdapterDataObserver(object :
                RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    // Keeps rows inserted at the top in view. If the first visible row is 0 and
                    // rows are inserted at 0, the list scrolls to 0 rather than staying on the old
                    // first row, which has moved down.
                    if (manager.findFirstVisibleItemPosition() == positionStart) binding.recyclerView.scrollToPosition(
                        positionStart
                    )
                }
            })
            adapter = this@AddToListBottomSheetFragment.adapter
            overScrollMode =
                getSpanCount()
        }
        // Observation starts last, after the adapter exists, so the first state emitted can be
        // drawn.
        observeLiveData(viewModel.state.asLiveData(), ::renderState)
        observeLiveData(viewModel.events.asLiveData(), ::handleEvent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate on the child manager, where the create sheet is shown, so the
        // listener is in place before a result can arrive, also after recreation.
        childFragmentManager.setFragmentResultListener(requestKey, this) { _, result ->
            val bundleResult = CreateUpdateUserListBottomSheetFragment.fromBundle(result) ?: return@setFragmentResultListener
            // Ignores results not meant for this content. A list created with MOVIE content of id
            // 42 is passed on only if this sheet was opened for MOVIE 42. Results from creating a
            // list without content are ignored as well.
            if (!bundleResult.createWithContent || bundleResult.contentType != contentType || bundleResult.contentId != contentId) {
                return@setFragmentResultListener
            }
            viewModel.onListCreated(bundleResult.listId, bundleResult.title, bundleResult.isPrivate)
        }
    }

    companion object {
        private const val ARG_CONTENT_ID = "CONTENT_ID"
        private const val ARG_CONTENT_TYPE = "ARG_CONTENT_TYPE"

        /**
         * Stores the id and type in the arguments that are read lazily above. The type is stored
         * as a string, which contentType turns back into a constant with valueOf.
         */
        fun newInstance(contentId: Int, contentType: UserListContentType): AddToListBottomSheetFragment {
            val fragment = AddToListBottomSheetFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_CONTENT_ID, contentId)
                putEnumString(ARG_CONTENT_TYPE, contentType)
            }
            return fragment
        }
    }
}
