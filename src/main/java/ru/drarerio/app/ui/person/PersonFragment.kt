/*
 * Shows one person's details as a list of rows built from several item delegates that share one
 * image loader. The person id and name come from the fragment arguments in onCreate, and the Koin
 * view model is built from them. After the view exists, name updates from the view model replace
 * the cached name, which is also the toolbar title. Movie rows open a movie screen, show rows go
 * through ShareHelper.dispatchOpenShow, and the person image opens an image detail screen. The
 * share button shares a formatted string built from a web URL and the id.
 */
package ru.drarerio.app.ui.person

import app.diff.ListDelegationAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.ui.adapters.DividerDelegate
import app.ui.adapters.HtmlTextDelegate
import app.ui.adapters.MovieSearchDelegate
import app.ui.adapters.PersonInfoDelegate
import app.ui.adapters.ShowSearchItemDelegate
import ui.headers.SimpleHeaderDelegate
import app.content.ImageLoader
import app.ui.listeners.ShowClickListener
import app.domain.MovieSummaryItem
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import persondetail.PersonViewModel
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment
import app.utils.UrlFactory

class PersonFragment : BaseListFragment(toolbarType = BaseListFragment.ToolbarType.DEFAULT_WITH_SHARE_BUTTON, textForNoItemsTextView = 2131951976) {

    companion object {
        const val ARG_PERSON_ID = "arg_person_id"
        const val ARG_PERSON_NAME = "arg_person_name"

        /**
         * The keys used here are the ones onCreate reads back, so the two must stay in step.
         */
        fun newInstance(personId: Int, name: String): PersonFragment {
            return PersonFragment().apply {
                arguments = bundleOf(
                    ARG_PERSON_ID to personId,
                    ARG_PERSON_NAME to name
                )
            }
        }
    }

    /**
     * Stays -1 until onCreate reads the arguments; if the bundle lacks the key, Bundle.getInt
     * gives 0 instead.
     */
    private var personId: Int = -1
    private var personName: String? = null

    /**
     * Movie rows measure through this provider, and it is the one handed to the base class as
     * preloadSizeProvider.
     */
    private var moviePreloadSizeProvider = ViewPreloadSizeProvider<String>()

    /**
     * Only show rows use this provider, so it plays no part in the preloadSizeProvider override.
     */
    private val preloadProvider = ViewPreloadSizeProvider<String>()

    /**
     * The lazy factory reads personId and personName at first access, so the view model must first
     * be touched after onCreate has filled them, or it gets -1 and null.
     */
    override val viewModel: PersonViewModel by viewModel { createPersonParams() }
    /**
     * The loader is created lazily with this fragment as its parameter, and SYNCHRONIZED guards
     * that first creation.
     */
    private val imageLoader: ImageLoader by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) { createRepoParams() }

    override val maxPreload: Int? = 25

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments nothing is read, and the fields keep -1 and null.
        arguments?.also {
            personId = it.getInt(ARG_PERSON_ID)
            personName = it.getString(ARG_PERSON_NAME)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing through viewLifecycleOwner ties the subscription to the view, so it ends when
        // the view is destroyed; each emitted name replaces the cached one and
        // setupToolbarNavigation runs again to pick it up via getToolbarTitle.
        viewModel.nameUpdates().asLiveData().observe(viewLifecycleOwner) { name ->
            personName = name
            setupToolbarNavigation()
        }
    }

    override fun getToolbarTitle(): String? {
        return personName
    }

    /**
     * The event is logged before sharing, and the string resource receives the URL first and the
     * person id second.
     */
    override fun onShareClick() {
        analytics.logPersonOpened(personId)
        val url = UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB)
        router.navigateTo(Screens.shareTextAction(getString(R.string.person_share, url, personId)))
    }

    /**
     * Every delegate gets the same imageLoader as the adapter, so row images and preloads share
     * one loader.
     */
    override fun createAdapter(): ListDelegationAdapter {
        return PersonItemsAdapter(
            imageLoader = imageLoader,
            itemDelegates = arrayOf(
                PersonInfoDelegate(imageLoader, listener = object : PersonInfoDelegate.OnImageClickListener {
                    override fun onImageClick(imageUrl: String) = showPersonImage(imageUrl)
                }),
                SimpleHeaderDelegate(),
                HtmlTextDelegate(null, null, null, null),
                DividerDelegate(),
                MovieSearchDelegate(
                    viewSizeProvider = moviePreloadSizeProvider,
                    isProfileMovie = false,
                    showWatchStatus = true,
                    imageLoader = imageLoader,
                    onClick = { movieItem -> openItemDetails(it = movieItem) },
                    onLongClick = null,
                    dragListener = null),
                ShowSearchItemDelegate(
                    viewSizeProvider = preloadProvider,
                    imageLoader = imageLoader,
                    listener = object : ShowClickListener {
                        // ShareHelper decides the target screen, and the trailing lambda passes
                        // whatever it produces straight to the router.
                        override fun onShowClick(showId: Int, showImageHash: String?) {
                            ShareHelper.dispatchOpenShow(
                                analytics = analytics,
                                enableAdaptiveColors = preferences.isAdaptiveColorsEnabled,
                                showId = showId,
                                imageLoader = imageLoader,
                                showImageHash = showImageHash,
                                openedFromScreen = "person"
                            ) {
                                router.navigateTo(it)
                            }
                        }
                    }
                ))
        )
    }

    override fun shouldApplyTopInsets(): Boolean {
        return true
    }

    override fun shouldApplyBottomInsets(): Boolean {
        return true
    }

    override fun shouldScrollToTop(): Boolean {
        return true
    }

    override fun isStatusBarStyleEnabled(): Boolean {
        return true
    }

    /**
     * The id and title both come from the nested movie.movie object of the clicked item.
     */
    private fun openItemDetails(it: MovieSummaryItem) {
        router.navigateTo(
            Screens.movieScreen(
                analytics = analytics,
                from = "person",
                movieId = it.movie.movie.id,
                movieTitle = it.movie.movie.title
            )
        )
    }

    /**
     * personName may still be null here if no name has arrived yet.
     */
    private fun showPersonImage(imageUrl: String) {
        router.navigateTo(Screens.imageDetailScreen(analytics, "person", imageUrl, true, personName))
    }

    private fun createRepoParams(): ParametersHolder {
        return parametersOf(this)
    }

    private fun createPersonParams(): ParametersHolder {
        return parametersOf(personId, personName)
    }

    override val preloadSizeProvider: ViewPreloadSizeProvider<String>
        get() = moviePreloadSizeProvider
}
