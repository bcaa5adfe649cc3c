package notesmodel

import app.analytics.DrareRioAnalytics
import app.content.ContentKind
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.NoteRepository
import app.list.state.ListAction
import app.list.state.ListReducer
import app.notes.event.NoteEventContainer
import app.notes.ui.BaseNoteViewModel
import app.ui.model.NoteItem

/**
 * One page of the notes screen: the user's notes on shows, episodes or movies, in pages of 20.
 * Each page request is logged before the repository is called. Deleting, restoring and editing a
 * note change the loaded list in place.
 */
internal class NotesViewModel(
    private val noteType: ContentKind,
    private val noteRepository: NoteRepository,
    private val analytics: DrareRioAnalytics,
) : BaseNoteViewModel(noteRepository) {

    private val pager = PaginationRepositoryImpl(
        analytics = analytics,
        tag = this::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.PaginatedList(PAGE_SIZE),
        requestItems = null,
        requestForMoreItems = { page, pageSize ->
            analytics.logPageRequested(noteType, page)
            noteRepository.getNotesPage(noteType, page, pageSize)
        },
        requestCountOfItems = { noteRepository.getNoteCount(noteType) },
    )

    override val eventSource: EventTracker get() = pager

    override fun onDeleteSucceeded(eventContainer: NoteEventContainer) {
        pager.dispatch(ListAction.RemoveItems { it is NoteItem && it.id == eventContainer.note.id })
    }

    /**
     * A restored note goes back to where it was, or to the top when its position is unknown.
     */
    override fun onRestoreSucceeded(eventContainer: NoteEventContainer) {
        pager.dispatch(ListAction.InsertItem(eventContainer.position ?: 0, eventContainer.note))
    }

    /**
     * An edited note replaces the note of the same content.
     */
    override fun onNoteSelected(noteItem: NoteItem, position: Int?) {
        pager.dispatch(ListAction.TransformItems { item ->
            if (item is NoteItem && item.number == noteItem.number && item.type == noteItem.type) noteItem else item
        })
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
