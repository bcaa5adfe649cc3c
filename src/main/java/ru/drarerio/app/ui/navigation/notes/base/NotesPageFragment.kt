/*
 * Shows one paginated list of notes for a single content kind. The kind is read from the fragment
 * arguments in onCreate, before the view model, adapter and analytics key use it. The adapter
 * picks its note delegate by kind and adds spacer and retry rows. Clicks open episode or movie
 * screens, go through ShareHelper for shows, or open a note menu via noteHost. noteHost starts
 * observing note events once the view exists. Glide preloads images from URLs built out of each
 * note's fields.
 */
package ru.drarerio.app.ui.navigation.notes.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import decorations.SpacingItemDecoration
import app.analytics.AnalyticsEvents
import app.content.ContentKind
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import app.notes.ui.BaseNoteViewModel
import app.notes.ui.NoteSnackbarHost
import app.ui.adapters.EpisodeNoteDelegate
import app.ui.adapters.LoadingErrorDelegate
import app.ui.adapters.NoteMovieDelegate
import app.ui.adapters.NoteShowDelegate
import app.ui.adapters.SpacerDelegate
import app.ui.model.NoteItem
import notesmodel.NotesViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper

/**
 * One page of the notes screen. Create pages through newInstance, which stores the note type.
 */
internal class NotesPageFragment : BaseListFragment(
        toolbarType = ToolbarType.NONE,
        backgroundColor = R.color.notes_page_background,
        isPaginationEnabled = true,
        isPreloadable = true,
) {

    /**
     * The lambda runs on first access, so noteType must already have been set in onCreate. The
     * kind is passed to the view model as its parameter.
     */
    override val viewModel: NotesViewModel by viewModel { parametersOf(noteType) }

    /**
     * The fragment itself is passed as the image loader's parameter.
     */
    private val imageLoader: ImageLoader by inject<ImageLoader> { parametersOf(this) }

    /**
     * Also caps how many items ahead are preloaded, through maxPreload.
     */
    private val pageSize: Int? = 20

    /**
     * The delegates and the preloader share this one provider, so preload requests use the
     * measured sizes of bound views.
     */
    private val viewPreloadSizeProvider = ViewPreloadSizeProvider<String>()

    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> get() = viewPreloadSizeProvider

    /**
     * Assigned only in onCreate from the arguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var noteType: ContentKind

    /**
     * Deleting with undo, restoring and editing notes: the snackbars go to the parent fragment's
     * view, which hosts this page.
     */
    private val noteHost = object : NoteSnackbarHost {
        // These are getters, not stored values, so each access reads the current view lifecycle
        // owner, view model and parent view.
        override val lifecycleOwner: LifecycleOwner get() = viewLifecycleOwner
        override val analytics: AnalyticsEvents get() = this@NotesPageFragment.analytics
        override val noteViewModel: BaseNoteViewModel get() = viewModel
        override val anchorView: View? get() = parentFragment?.view
        override var noteListener: NoteBottomDialogFragment.NoteSavedListener? = null
    }

    override fun createAdapter(): PreloadListDelegationAdapter {
        val listener = object : NotesPageListener {

            override fun onNoteClick(view: View, position: Int, note: NoteItem) {
                noteHost.showNoteMenu(this@NotesPageFragment, view, note, position)
            }

            override fun onEpisodeClick(episodeId: Int) {
                router.navigateTo(Screens.episodesHostScreen(
                        analytics = analytics,
                        from = analyticsKey,
                        episodeId = episodeId
                ))
            }

            override fun onMovieClick(movieId: Int) {
                router.navigateTo(Screens.movieScreen(analytics, analyticsKey, movieId, null))
            }

            // ShareHelper gets the adaptive-colors preference and the image hash, and hands back a
            // screen that this callback navigates to.
            override fun onShowClick(showId: Int, showImageHash: String?) {
                ShareHelper.dispatchOpenShow(
                    analytics = analytics,
                    enableAdaptiveColors = preferences.isAdaptiveColorsEnabled,
                    showId = showId,
                    imageLoader = imageLoader,
                    showImageHash = showImageHash,
                    openedFromScreen = analyticsKey
                ) { screen ->
                    router.navigateTo(screen)
                }
            }
        }

        // Each page has exactly one note delegate, chosen by noteType. The when is an expression,
        // so it must cover every ContentKind, and a new kind needs a branch here.
        val delegates: Array<ItemDelegate> = arrayOf(
                when (noteType) {
                    ContentKind.MOVIE -> NoteMovieDelegate(viewPreloadSizeProvider, imageLoader, listener)
                    ContentKind.SHOW -> NoteShowDelegate(viewPreloadSizeProvider, imageLoader, listener)
                    ContentKind.EPISODE -> EpisodeNoteDelegate(viewPreloadSizeProvider, imageLoader, listener)
                },
                SpacerDelegate(false),
                LoadingErrorDelegate(false) { viewModel.onRetryClick() },
        )

        return NotesPageAdapter(imageLoader, delegates)
    }

    private class NotesPageAdapter(imageLoader: ImageLoader, delegates: Array<ItemDelegate>) :
            PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        /**
         * Null means nothing is preloaded for this position: non-note rows, or notes missing kind,
         * cover or image.
         */
        override fun getPreloadItem(position: Int): String? {
            // getOrNull means an out-of-range position returns null instead of throwing, the same
            // as a non-note row.
            return when (val item = currentList.getOrNull(position)) {
                is NoteItem -> {
                    // Each elvis return leaves the whole function, so a missing kind, cover or
                    // title yields null rather than a partial URL.
                    val kind = item.kind ?: return null
                    ImageUrlBuilder.build(
                            imageCategory = kind,
                            size = item.cover ?: return null,
                            imageHash = item.title ?: return null,
                    )
                }
                else -> null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation starts here and not in onCreate, because the host's lifecycleOwner is the
        // view lifecycle owner, which exists only after the view is created.
        noteHost.observeNoteEvents()
    }

    override val maxPreload: Int? get() = pageSize

    override val itemDecoration: RecyclerView.ItemDecoration = SpacingItemDecoration()

    override fun shouldScrollToTop(): Boolean {
        return true
    }

    override fun isStatusBarColorEnabled() = false

    /**
     * EPISODE gets the episodes title, while SHOW and MOVIE share the shows-and-movies title.
     */
    override fun getToolbarTitle(): String = getString(
        if (noteType == ContentKind.EPISODE) R.string.notes_episodes else R.string.notes_shows_movies
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument falls back to EPISODE. A stored name that matches no ContentKind
            // makes valueOf throw IllegalArgumentException.
            noteType = ContentKind.valueOf(it.getString(ARG_NOTE_TYPE, ContentKind.EPISODE.name))
        }
    }

    /**
     * Sent as the screen of origin when opening episodes, movies and shows.
     */
    val analyticsKey: String get() = when (noteType) {
        ContentKind.SHOW -> "profile_notes_tab_tv_shows"
        ContentKind.EPISODE -> "profile_notes_tab_episodes"
        ContentKind.MOVIE -> "profile_notes_tab_movies"
    }

    companion object {

        /**
         * The kind is stored by name in the arguments, so it comes back when the system recreates
         * the fragment from its saved arguments.
         */
        fun newInstance(type: ContentKind): NotesPageFragment {
            val fragment = NotesPageFragment()
            val bundle = Bundle()
            bundle.putString(ARG_NOTE_TYPE, type.name)
            fragment.arguments = bundle
            return fragment
        }

        private const val ARG_NOTE_TYPE = "arg_note_type"
    }
}
