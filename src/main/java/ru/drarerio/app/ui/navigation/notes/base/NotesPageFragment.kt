package ru.drarerio.app.ui.navigation.notes.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import decoration.SpacingItemDecoration
import app.diff.ItemDelegate
import app.diff.PreloadListDelegationAdapter
import app.content.ImageLoader
import app.content.ImageUrlBuilder
import app.ui.adapters.EpisodeNoteDelegate
import app.ui.adapters.LoadingErrorDelegate
import app.ui.adapters.NoteMovieDelegate
import app.ui.adapters.NoteShowDelegate
import app.ui.adapters.SpacerDelegate
import app.ui.model.ListItem
import app.ui.model.NoteItem
import notesmodel.ContentKind
import notesmodel.NotesViewModel
import notespage.PageFragmentMixin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import paging.PagingViewModel
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import sources.DataSource

class NotesPageFragment : BaseListFragment(
        returnWithSharedWrapper = true,
        handleSharedTransition = true,
        backgroundColorRes = R.color.notes_page_background,
        withToolbarCollapseBehavior = true,
        addPadding = true
), PageFragmentMixin {

    /**
     * Resolved lazily with noteType, so first access must come after onCreate has set it.
     */
    override val viewModel: NotesViewModel by viewModel { parametersOf(noteType) }

    private val sharedViewModel: ImageLoader by inject<ImageLoader> { parametersOf(this) }

    private val pageSize: Int? = 20

    private val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider<String>()

    /**
     * Set only in onCreate and only when arguments exist; reading it earlier or without arguments
     * throws. Create pages through newInstance.
     */
    private lateinit var noteType: ContentKind

    override lateinit var noteBottomDialogListener: NoteBottomDialogFragment.NoteSavedListener

    override fun createAdapter(): PreloadListDelegationAdapter<ListItem> {
        val listener = object : NotesPageListener {

            override fun onNoteClick(view: View, position: Int, note: NoteItem) {
                showNoteActions(view, note, position)
            }

            override fun onEpisodeClick(episodeId: Int) {
                router.navigate(Screens.episodesHostScreen(
                        dataSource = dataSource,
                        analyticsKey = analyticsKey,
                        episodeId = episodeId
                ))
            }

            override fun onMovieClick(movieId: Int) {
                router.navigate(Screens.imageDetailScreen(dataSource, analyticsKey, movieId, null))
            }

            override fun onShowClick(showId: Int, showImageHash: String?) {
                ShareHelper.dispatchOpenShow(
                    dataSource = dataSource,
                    authorized = settings.isAuthorized,
                    imageLoader = sharedViewModel,
                    showId = showId,
                    imageHash = showImageHash,
                    analyticsKey = analyticsKey
                ) { screen ->
                    router.navigate(screen)
                }
            }
        }

        // The first delegate depends on noteType, so each page renders a single content kind, plus
        // spacer and loading-error rows.
        val delegates: Array<ItemDelegate<ListItem>> = arrayOf(
                when (noteType) {
                    // The cast holds because getPreloadSizeProvider returns the
                    // ViewPreloadSizeProvider held in preloadSizeProvider.
                    ContentKind.MOVIE -> NoteMovieDelegate(getPreloadSizeProvider() as ViewPreloadSizeProvider<String>, sharedViewModel, listener)
                    ContentKind.SHOW -> NoteShowDelegate(getPreloadSizeProvider() as ViewPreloadSizeProvider<String>, sharedViewModel, listener)
                    ContentKind.EPISODE -> EpisodeNoteDelegate(getPreloadSizeProvider() as ViewPreloadSizeProvider<String>, sharedViewModel, listener)
                },
                SpacerDelegate(false),
                LoadingErrorDelegate(false) { viewModel.refresh() },
        )

        return NotesPageAdapter(sharedViewModel, delegates)
    }

    private class NotesPageAdapter(imageLoader: ImageLoader, delegates: Array<ItemDelegate<ListItem>>) :
            PreloadListDelegationAdapter<ListItem>(imageLoader, false, *delegates) {

        /**
         * Null means nothing is preloaded for this position: non-note rows, or notes missing kind,
         * cover or title.
         */
        override fun getPreloadItem(position: Int): String? {
            return when (val item = getItem(position)) {
                is NoteItem -> {
                    val kind = item.kind ?: return null
                    ImageUrlBuilder.build(
                            kind = kind,
                            cover = item.cover ?: return null,
                            type = item.title ?: return null,
                    )
                }
                else -> null
            }
        }
    }

    override fun getPreloadSizeProvider(): ListPreloader.PreloadSizeProvider<String> {
        return preloadSizeProvider
    }

    // The parent fragment's view hosts this page
    override fun getSnackbarAnchorView(): View? {
        return parentFragment?.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPaging()
    }

    /**
     * Preloads at most one page ahead, 20 items.
     */
    override fun getMaxPreload(): Int? = pageSize

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen._8dp), true)
    }

    override fun getPagingViewModel(): PagingViewModel {
        return viewModel
    }

    override fun shouldScrollToTop(): Boolean {
        return true
    }

    override val isStatusBarColorEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to EPISODE. An unknown name makes valueOf throw, so the
            // stored string must match a current enum constant.
            noteType = ContentKind.valueOf(it.getString(ARG_NOTE_TYPE, ContentKind.EPISODE.name))
            // Shows and movies share one title; only episodes get their own.
            toolbarTitleRes = if (noteType == ContentKind.EPISODE) {
                R.string.notes_episodes
            } else {
                R.string.notes_shows_movies
            }
        }
    }

    /**
     * Exhaustive over ContentKind, so a new kind will not compile until it has a key here.
     */
    val analyticsKey: String get() = when (noteType) {
        ContentKind.SHOW -> "profile_notes_tab_tv_shows"
        ContentKind.EPISODE -> "profile_notes_tab_episodes"
        ContentKind.MOVIE -> "profile_notes_tab_movies"
    }

    override fun getNoteDataSource(): DataSource {
        return dataSource
    }

    companion object {

        fun newInstance(type: ContentKind): NotesPageFragment {
            val fragment = NotesPageFragment()
            val bundle = Bundle()
            // Stored by enum name and read back with ContentKind.valueOf in onCreate.
            bundle.putString(ARG_NOTE_TYPE, type.name)
            fragment.arguments = bundle
            return fragment
        }

        private const val ARG_NOTE_TYPE = "arg_note_type"
    }
}
