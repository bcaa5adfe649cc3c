/*
 * Shares note menu and snackbar handling among screens that supply a lifecycle owner, analytics, a
 * BaseNoteViewModel and an anchor view. The popup menu's delete and edit items log analytics, then
 * call deleteNote or open the note dialog. The view model's events come back through
 * observeNoteEvents as snackbars: undo after a deletion, retry after a failed delete or restore.
 * Saves from the dialog reach onNoteSelected through the listener that observeNoteEvents installs.
 */
package app.notes.ui

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.analytics.AnalyticsEvents
import app.notes.event.NoteEventContainer
import app.ui.fragment.showNoteDialog
import app.ui.model.NoteItem
import com.google.android.material.snackbar.Snackbar
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment

/**
 * 一覧画面などの画面で、メモの編集・削除 UI の共通操作を提供するインターフェース。
 * 既定実装は [NoteUiHelper] に移譲し、各画面はホスト情報を提供する。
 */
internal interface NoteSnackbarHost {

    val lifecycleOwner: LifecycleOwner
    val analytics: AnalyticsEvents
    val noteViewModel: BaseNoteViewModel

    /**
     * Snackbars are anchored here; while it is null every snackbar request is dropped.
     */
    val anchorView: View?
    val snackbarBottomMargin: Int?
        get() = null
    /**
     * Filled by observeNoteEvents and handed to each edit dialog, so observeNoteEvents must run
     * before the menu is shown.
     */
    var noteListener: NoteBottomDialogFragment.NoteSavedListener?

    fun observeNoteEvents() = NoteUiHelper.observeNoteEvents(this)

    fun showNoteMenu(fragment: Fragment, view: View, noteItem: NoteItem, position: Int?) =
        NoteUiHelper.showNoteMenu(this, fragment, view, noteItem, position)

    fun showSnackbar(
        @StringRes text: Int,
        duration: Int = Snackbar.LENGTH_LONG,
        action: ((View) -> Unit)? = null,
        @StringRes actionText: Int? = null
    ) = NoteUiHelper.showSnackbarWithAction(this, text, duration, action, actionText)

    object NoteUiHelper {

        // Observers follow the host's lifecycle owner, so snackbars appear only while it is at
        // least started and stop when it is destroyed.
        fun observeNoteEvents(host: NoteSnackbarHost) {
            host.noteListener = createNoteListener(host)

            host.noteViewModel.apply {
                // Deletions and both error observers below take the content only if it is not
                // already handled.
                deletedEvents.observe(host.lifecycleOwner) { event ->
                    event.consume()?.let { showUndoSnackbar(host, it) }
                }
                deleteErrorEvents.observe(host.lifecycleOwner) { event ->
                    event.consume()?.let { showErrorWithRetry(host, it) }
                }
                restoredEvents.observe(host.lifecycleOwner) { event ->
                    event?.consume()?.let { showRestoreError(host, it) }
                }
            }
        }

        // Builds a fresh PopupMenu anchored at the view on each call; the click handler captures
        // this note item and position.
        fun showNoteMenu(host: NoteSnackbarHost, fragment: Fragment, view: View, noteItem: NoteItem, position: Int?) {
            PopupMenu(view.context, view).apply {
                menuInflater.inflate(R.menu.menu_recent_list_note, menu)
                setOnMenuItemClickListener { menuItem ->
                    onNoteMenuItemClick(menuItem, host, fragment, noteItem, position)
                }
                show()
            }
        }

        private fun onNoteMenuItemClick(
            item: MenuItem,
            host: NoteSnackbarHost,
            fragment: Fragment,
            noteItem: NoteItem,
            position: Int?
        ): Boolean {
            // Every branch returns true, so the menu treats each click as handled, unknown ids
            // included.
            return when (item.itemId) {
                R.id.newsMenuDeleteNote -> {
                    // A null note type returns before logging, so the note is not deleted.
                    host.analytics.logEditItem(
                        isEdit = false,
                        isListItem = position != null,
                        type = noteItem.type ?: return true
                    )
                    // A null position means the note is not in a list, which is also what isListItem
                    // reports.
                    host.noteViewModel.deleteNote(NoteEventContainer(noteItem, position))
                    true
                }

                R.id.newsMenuEditNote -> {
                    val itemId = noteItem.number
                    val type = noteItem.type ?: return true
                    host.analytics.logEditItem(
                        isEdit = true,
                        isListItem = position != null,
                        type = type
                    )
                    // With a type but no number, the edit is logged yet no dialog opens.
                    if (itemId != null) {
                        fragment.showNoteDialog(
                            entityId = itemId,
                            entityType = type,
                            text = noteItem.text,
                            listener = host.noteListener,
                            listPosition = position
                        )
                    }
                    true
                }

                else -> true
            }
        }

        // Forwards each saved note with its list position to the view model's onNoteSelected.
        private fun createNoteListener(host: NoteSnackbarHost): NoteBottomDialogFragment.NoteSavedListener =
            object : NoteBottomDialogFragment.NoteSavedListener {
                override fun onNoteSaved(noteItem: NoteItem, listPosition: Int?) {
                    host.noteViewModel.onNoteSelected(noteItem, listPosition)
                }
            }

        // Shows the deletion notice for 5000 ms with a cancel action that restores the note.
        private fun showUndoSnackbar(host: NoteSnackbarHost, eventContainer: NoteEventContainer) =
            host.showSnackbar(R.string.uikit_status_news_deleted, 5000, { retryNote(host, eventContainer, it) }, R.string.cancel)

        // A null note type returns before logging, so no restore is requested.
        private fun retryNote(host: NoteSnackbarHost, eventContainer: NoteEventContainer, v: View) {
            host.analytics.logListItemType(
                isListItem = eventContainer.position != null,
                type = eventContainer.note.type ?: return
            )
            host.noteViewModel.restoreNote(eventContainer)
        }

        // The indefinite snackbar shows the error's title or the unknown-error text; its action
        // runs deleteNote again with the same container.
        private fun showErrorWithRetry(host: NoteSnackbarHost, eventContainer: NoteEventContainer) =
            showErrorSnackbar(host, eventContainer.error?.titleRes) {
                host.noteViewModel.deleteNote(eventContainer)
            }

        private fun showErrorSnackbar(host: NoteSnackbarHost, @StringRes titleRes: Int?, action: (View) -> Unit) {
            host.showSnackbar(titleRes ?: R.string.news_error_unknown, Snackbar.LENGTH_INDEFINITE, action, R.string.tryAgain)
        }

        // Shown when restoring failed; its try-again action asks for the restore again through
        // deleteNoteAfterError.
        private fun showRestoreError(host: NoteSnackbarHost, eventContainer: NoteEventContainer) =
            showErrorSnackbar(host, eventContainer.error?.titleRes, {
                deleteNoteAfterError(host, eventContainer, it)
            })


        private fun deleteNoteAfterError(host: NoteSnackbarHost, eventContainer: NoteEventContainer, v: View) =
            host.noteViewModel.restoreNote(eventContainer)

        // Makes and shows a Snackbar on anchorView only when that view is non-null; the action is
        // attached only when both the action and its text are given.
        fun showSnackbarWithAction(
            host: NoteSnackbarHost,
            @StringRes text: Int,
            duration: Int,
            action: ((View) -> Unit)?,
            @StringRes actionText: Int?
        ) {
            host.anchorView?.let {
                Snackbar.make(it, text, duration).apply {
                    if (actionText != null && action != null) {
                        setAction(actionText) { view -> action.invoke(view) }
                    }
                    // A bottom margin of 48 lifts the snackbar view by 48 pixels through a
                    // translationY of -48, without changing its layout.
                    host.snackbarBottomMargin?.let { bottomMargin ->
                        view.translationY = -bottomMargin.toFloat()
                    }
                }.show()
            }
        }


    }
}
