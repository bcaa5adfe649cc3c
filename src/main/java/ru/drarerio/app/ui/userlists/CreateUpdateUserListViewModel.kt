/*
 * Backs a screen that creates a new user list or edits an existing one; Params fixes the mode and
 * seeds the initial State. Text changes are written into state, and the button click routes to a
 * create or edit handler. Each handler sets isLoading around an interactor call and appends a
 * Success or Failure event to events. The UI reads events and passes handled ones back to
 * consumeEvents, which removes them, and all work runs on Dispatchers.IO in viewModelScope.
 */
package ru.drarerio.app.ui.userlists

import app.analytics.DrareRioAnalytics
import app.ui.base.BaseViewModel
import app.domain2.CreateUserListInteractor
import app.domain2.EditUserListInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

class CreateUpdateUserListViewModel(
    private val params: Params,
    private val editUserListInteractor: EditUserListInteractor,
    private val createUserListInteractor: CreateUserListInteractor,
    private val analytics: DrareRioAnalytics,
) : BaseViewModel() {
    /**
     * Initial values come from Params, so edit mode opens with the existing list's fields, which
     * the change handlers then replace.
     */
    val state: MutableStateFlow<State> = MutableStateFlow(
        State(
            title = params.title,
            description = params.description,
            isPrivate = params.isPrivate,
            isLoading = false,
            isEditMode = params.isEditMode
        )
    )
    /**
     * Pending one-off events stay queued until consumed, so every collection sees them again until
     * consumeEvents removes them.
     */
    val events: MutableStateFlow<List<Event>> = MutableStateFlow(emptyList())

    fun consumeEvents(consumed: List<Event>): Job = viewModelScope.launch(Dispatchers.IO) {
        // Removal is by equality, so every queued event equal to a consumed one is dropped,
        // including both copies of two identical Failure events.
        events.update { it - consumed.toSet() }
    }

    fun onCreateOrUpdateButtonClick(title: String, description: String?, isPrivate: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // The mode comes from Params, not State, so one ViewModel instance never switches
            // between creating and editing.
            if (params.isEditMode) {
                handleEditListSideEffect(title, description, isPrivate)
            } else {
                handleCreateListSideEffect(title, description, isPrivate)
            }
        }

    fun onDescriptionChanged(description: String?): Job = viewModelScope.launch(Dispatchers.IO) {
        // Null text is stored as an empty string, which keeps State.description non-null;
        // onTitleChanged does the same for the title.
        state.update { it.copy(description = description.orEmpty()) }
    }

    fun onTitleChanged(title: String?): Job = viewModelScope.launch(Dispatchers.IO) {
        state.update { it.copy(title = title.orEmpty()) }
    }

    /**
     * This starts its own coroutine and returns at once, so the caller's Job finishes without
     * waiting for the interactor.
     */
    private suspend fun handleCreateListSideEffect(title: String, description: String?, isPrivate: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            analytics.logMenuOpened()
            // isLoading is set before the request and cleared after either result, so a Failure
            // also ends loading.
            state.update { it.copy(isLoading = true) }
            // The list gets the content only when a usable content reference was passed in
            val createParams = if (params.createWithContent &&
                params.contentType != null &&
                params.contentId != null &&
                params.contentId != 0
            ) {
                // With createWithContent true, contentType set and contentId 42, this branch is
                // taken; a null or 0 contentId falls back to CreateEmpty even when
                // createWithContent is true.
                CreateUserListInteractor.CreateParams.CreateWithContent(
                    title = title,
                    isPrivate = isPrivate,
                    description = description,
                    contentType = params.contentType,
                    contentId = params.contentId
                )
            } else {
                CreateUserListInteractor.CreateParams.CreateEmpty(
                    title = title,
                    isPrivate = isPrivate,
                    description = description
                )
            }
            when (val result = createUserListInteractor(createParams)) {
                is CreateUserListInteractor.Result.Success -> {
                    events.update {
                        // Fields are read from the returned list and become null if the result
                        // carries no list.
                        it + Event.Success(
                            listId = result.userList?.id,
                            title = result.userList?.title,
                            description = result.userList?.description,
                            isPrivate = result.userList?.isPrivate
                        )
                    }
                }
                is CreateUserListInteractor.Result.Failure -> {
                    events.update { it + Event.Failure(error = result.error) }
                }
            }
            state.update { it.copy(isLoading = false) }
        }

    private suspend fun handleEditListSideEffect(title: String, description: String?, isPrivate: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            analytics.logFavoriteAdded()
            // A listId of 0 ends the edit before loading starts and before any event is queued, so
            // the UI gets no outcome; the analytics call above has already run.
            if (params.listId == 0) return@launch
            state.update { it.copy(isLoading = true) }
            val editParams = EditUserListInteractor.EditUserListParams.Edit(
                listId = params.listId,
                title = title,
                isPrivate = isPrivate,
                description = description
            )
            when (val result = editUserListInteractor(editParams)) {
                is EditUserListInteractor.EditUserListResult.Success -> {
                    events.update {
                        // This echoes the submitted values, because the edit result carries
                        // nothing that is read here besides its type.
                        it + Event.Success(
                            listId = params.listId, title = title,
                            description = description, isPrivate = isPrivate
                        )
                    }
                }
                is EditUserListInteractor.EditUserListResult.Failure -> {
                    events.update { it + Event.Failure(error = result.error) }
                }
            }
            state.update { it.copy(isLoading = false) }
        }

    /**
     * One-off outcomes of a create or edit request, queued in events until consumed.
     */
    sealed interface Event : UiEffect {
        data class Success(
            val listId: Int?,
            val title: String?,
            val description: String?,
            val isPrivate: Boolean?
        ) : Event

        data class Failure(val error: GenericError) : Event
    }

    /**
     * Screen arguments: listId, title, description and isPrivate describe the list being edited,
     * and createWithContent, contentType and contentId describe content to add on creation.
     */
    data class Params(
        val listId: Int,
        val title: String,
        val description: String,
        val isPrivate: Boolean,
        val isEditMode: Boolean,
        val isFull: Boolean,
        val createWithContent: Boolean,
        val contentType: UserListContentType?,
        val contentId: Int?
    )

    /**
     * What the UI renders; isEditMode is copied from Params and no handler here changes it.
     */
    data class State(
        val title: String,
        val description: String,
        val isPrivate: Boolean,
        val isLoading: Boolean,
        val isEditMode: Boolean
    )
}
