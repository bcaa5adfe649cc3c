/*
 * Shows one user's lists in a drag-and-drop list, passes taps, long presses, drags and
 * pull-to-refresh to UserListsViewModel, and draws whatever state that view model publishes. Views
 * are built in onViewCreated. The view model's state flow goes to renderState, and its one-shot
 * ListAction batches go to handleEvents, which opens sheets, dialogs and screens. Answers from the
 * child sheets come back through fragment result listeners registered in onCreate, and they are
 * matched by the same keys the sheets are shown or built with. The adapter is shared by the
 * renderer and the drag callback.
 */
package ru.drarerio.app.ui.userlists.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.ImageLoader
import app.diff.DragAndDropListAdapter
import app.fenrivia.state.FenriViaState
import app.list.actions.ListAction
import app.model.ProFeature
import app.navigation.screens.Screens
import app.ui.adapters.CreateUserListDelegate
import app.ui.adapters.ReloadButtonDelegate
import app.ui.adapters.UserListAdapter
import app.ui.fragment.observeLiveData
import app.ui.fragment.showLongToast
import app.ui.model.CenterReloadButtonItem
import app.ui.model.Empty
import app.ui.model.ListItem
import app.ui.model.ListPreview
import app.ui.model.UserListState
import app.utils.getSpanCount
import by.kirich1409.viewbindingdelegate.viewBinding
import dialogs.DeleteUserListDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentUserListsBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.userlists.CreateUpdateUserListBottomSheetFragment
import ru.drarerio.app.ui.userlists.UserListActionsBottomSheet
import userlists.UserListsViewModel

/**
 * The user lists of one user (the current user when the login is null or blank): open a list,
 * create, edit, delete and reorder lists. Build it with newInstance.
 */
class UserListsFragment : BaseFragment(R.layout.fragment_user_lists) {

    /**
     * Bound to the fragment's view, so it can only be used while that view exists, from
     * onViewCreated on.
     */
    private val binding by viewBinding(FragmentUserListsBinding::bind)

    /**
     * Read once from the arguments set by newInstance; requireArguments throws if the fragment was
     * built without them. NONE skips locking, so the first read must not race with another thread.
     */
    private val login: String? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(ARG_LOGIN)
    }

    /**
     * Worked out again on each read: a null or blank login gives true without asking preferences;
     * any other login is checked with isLoginValid.
     */
    private val isMyProfile: Boolean
        get() = login.isNullOrBlank() || preferences.isLoginValid(login)

    /**
     * Koin hands login to the view model as its parameter, so arguments must already be set when
     * the view model is first used.
     */
    private val viewModel: UserListsViewModel by viewModel { parametersOf(login) }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Null until onViewCreated; renderState and the drag callback call it through ?., so a call
     * before then does nothing.
     */
    private var adapter: DragAndDropListAdapter? = null

    /**
     * The actions sheet for one list answers under this key.
     */
    private val actionsKey by lazy {
        // Built on its first use in onCreate from login and isMyProfile, then kept for the
        // fragment's life. The sheet shown from handleEvents gets the same login and isMyProfile,
        // so its answers come back under this key.
        UserListActionsBottomSheet.buildResultKey(login, isMyProfile, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as owner, so a sheet shown before the fragment
        // is recreated can still deliver its answer to the new instance.
        childFragmentManager.setFragmentResultListener(actionsKey, this) { _, bundle ->
            val result = UserListActionsBottomSheet.fromBundle(bundle) ?: return@setFragmentResultListener
            // A list id of 0 is taken as no list, and the answer is dropped.
            if (result.listId == 0) return@setFragmentResultListener
            when (result.action) {
                UserListActionsBottomSheet.ResultData.Action.EDIT -> viewModel.onVisibilityToggled(result.listId)
                UserListActionsBottomSheet.ResultData.Action.REMOVE -> viewModel.onShareClicked(result.listId)
                UserListActionsBottomSheet.ResultData.Action.BUY_PRO -> viewModel.onInfoClicked()
                null -> Unit
            }
        }
        // The create and edit sheet answers with the saved list.
        childFragmentManager.setFragmentResultListener(CreateUpdateUserListBottomSheetFragment.dialogTag, this) { _, bundle ->
            val result = CreateUpdateUserListBottomSheetFragment.fromBundle(bundle) ?: return@setFragmentResultListener
            // The sheet reports whether it was opened to edit; this flag decides whether the
            // fields update an existing list or create a new one.
            if (result.isEditMode) {
                viewModel.updateListDetails(result.listId, result.title, result.description, result.isPrivate)
            } else {
                viewModel.onCreateList(result.listId, result.title, result.description, result.isPrivate)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(R.string.lists)
        binding.toolbar.setNavigationOnClickListener { viewModel.requestCreate() }

        // The second argument receives the view holder whose drag handle was touched.
        val userListAdapter = UserListAdapter(
            object : UserListAdapter.UserListListener {
                // A tap on a list opens it.
                override fun onEditList(listId: Int, title: String?, description: String?) {
                    viewModel.requestShare(listId, title, description)
                }

                // A long press opens the list's actions.
                override fun onItemLongClick(item: UserListState.UserList) {
                    viewModel.onDeleteClicked(item.listId)
                }
            },
            // Reordering is a PRO feature; without PRO the drag does not start.
            { holder -> if (viewModel.checkPremium()) adapter?.startDrag(holder) },
        )
        // onMove is called while a row is being dragged, and onSave is called to keep the final
        // order; both go straight to the view model.
        adapter = DragAndDropListAdapter(
            userListAdapter,
            CreateUserListDelegate { viewModel.onPremiumClicked() },
            ReloadButtonDelegate(onReloadButtonClick = { viewModel.openLists() }),
            onMove = viewModel::computeMove,
            onSave = viewModel::onReorder,
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.overScrollMode = getSpanCount()
        // Pull-to-refresh reloads through the view model; the spinner is cleared again by
        // renderState or by an Error event with hideProgress.
        binding.swipeRefresh.setOnRefreshListener { viewModel.openOwnLists() }

        // Bound to the view's lifecycle, not the fragment's, so it follows each view that is
        // created.
        viewModel.screenRefresher.attach(viewLifecycleOwner)
        // The flows are turned into LiveData, and observeLiveData feeds them into the handlers.
        observeLiveData(viewModel.state.asLiveData(), ::renderState)
        observeLiveData(viewModel.events.asLiveData(), ::handleEvents)
    }

    private fun renderState(state: FenriViaState) {
        when (state) {
            // Idle has no data yet, so only the spinner is shown.
            FenriViaState.Idle -> {
                binding.swipeRefresh.isRefreshing = true
            }
            is FenriViaState.Loaded -> {
                // A reload over data already shown keeps the rows and only shows the spinner. For
                // example, own items [A, B] become three rows: Empty, A, B.
                binding.swipeRefresh.isRefreshing = state.isLoading
                // The own lists start with the row that creates a new list.
                val items: List<ListItem> = if (state.isMyProfile) listOf(Empty) + state.items else state.items
                adapter?.submitList(items)
            }
            is FenriViaState.Failed -> {
                binding.swipeRefresh.isRefreshing = false
                // A failure replaces every row with a single reload row that carries the error.
                adapter?.submitList(listOf(CenterReloadButtonItem(state.error, preferences.isTestModeEnabled)))
            }
        }
    }

    private fun handleEvents(events: List<ListAction>) {
        // The batch is acknowledged before it is handled, so recreating the view does not replay it.
        viewModel.consumeEvents(events)
        for (event in events) {
            when (event) {
                is ListAction.Error -> {
                    // Only events that ask for it stop the spinner; the toast is shown either way.
                    if (event.hideProgress) binding.swipeRefresh.isRefreshing = false
                    showLongToast(event.error.titleRes)
                }
                is ListAction.OpenListActions ->
                    UserListActionsBottomSheet.newInstance(login, event.listId, null, null, false, event.isPro, isMyProfile)
                        .show(childFragmentManager, UserListActionsBottomSheet::class.java.simpleName)
                // With isEditMode false, the answer to this sheet goes to the create branch of the
                // listener in onCreate, because dialogTag is both the show tag and the result key.
                ListAction.OpenCreateListDialog ->
                    CreateUpdateUserListBottomSheetFragment.newInstance(
                        listId = null,
                        title = null,
                        description = null,
                        isPrivate = false,
                        isEditMode = false,
                        isFull = true,
                        createWithContent = false,
                        contentType = null,
                        contentId = null,
                    ).show(childFragmentManager, CreateUpdateUserListBottomSheetFragment.dialogTag)
                is ListAction.OpenUpdateListDialog ->
                    CreateUpdateUserListBottomSheetFragment.newInstance(
                        listId = event.listId,
                        title = event.title,
                        description = event.description,
                        isPrivate = event.isPrivate,
                        isEditMode = true,
                        isFull = true,
                        createWithContent = false,
                        contentType = null,
                        contentId = null,
                    ).show(childFragmentManager, CreateUpdateUserListBottomSheetFragment.dialogTag)
                is ListAction.OpenDeleteListDialog ->
                    DeleteUserListDialog.show(this, event.listId, event.title, object : DeleteUserListDialog.Callback {
                        override fun onConfirm(requestId: Int) {
                            viewModel.onItemClicked(requestId)
                        }

                        // Cancelling leaves the list unchanged.
                        override fun onCancel() = Unit
                    })
                // Closing leaves this screen through the router.
                ListAction.Close -> router.exit()
                is ListAction.OpenList -> router.navigateTo(
                    Screens.userListScreen(
                        event.login,
                        analytics,
                        "custom_lists",
                        event.listId,
                        ListPreview(event.listId, event.title, event.description, null, null),
                    )
                )
                // The PRO offer is tagged with this fragment's class name.
                ListAction.DisplayBuyProDialog ->
                    showBuyProDialogWithTag(ProFeature.CREATE_CUSTOM_LISTS, UserListsFragment::class.java.simpleName)
            }
        }
    }

    companion object {
        /**
         * This one key is used both to write the argument in newInstance and to read it in login.
         */
        private const val ARG_LOGIN = "arg_user_login"

        /**
         * A null login is stored as is, and the fragment then treats the lists as the current
         * user's.
         */
        fun newInstance(login: String?) = UserListsFragment().apply {
            arguments = Bundle().apply { putString(ARG_LOGIN, login) }
        }
    }
}
