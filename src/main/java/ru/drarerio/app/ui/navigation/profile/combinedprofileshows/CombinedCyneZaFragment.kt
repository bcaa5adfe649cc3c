/*
 * Shows a user's profile shows as one list of tabs, section headers, show items, action items and
 * a placeholder, fed by CombinedCyneZaViewModel keyed by the login from the fragment arguments.
 * onCreate reads the arguments before onViewCreated builds the adapter, attaches the scroll
 * listener and subscribes to the view model's LiveData. Tab, show and action clicks each build a
 * screen and pass it to the router of the parent fragment. Loading, refreshing and error events
 * drive the progress bar, the swipe-refresh spinner and the error container, while message errors
 * go through consume() and the rest through peekContent().
 */
package ru.drarerio.app.ui.navigation.profile.combinedprofileshows

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.o.a.b
import com.bumptech.glide.t.m
import f.b.a.a.l
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.analytics.AnalyticsTracker
import ru.drarerio.app.data.models.CyneZaHeader
import ru.drarerio.app.data.models.CyneZaItem
import ru.drarerio.app.data.models.profile.ProfileTab
import ru.drarerio.app.data.models.profile.ProfileTabCategory
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.profile.ApiCyneZaStatuses
import ru.drarerio.app.databinding.FragmentCombinedCyneZaBinding
import ru.drarerio.app.navigation.screens.Screens
import ru.drarerio.app.navigation.shows.ShowOpener
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.common.ScrollToTopScreen
import ru.drarerio.app.ui.common.adapters.ItemsAdapter
import ru.drarerio.app.ui.common.adapters.delegates.ActionItemDelegate
import ru.drarerio.app.ui.common.adapters.delegates.PlaceholderDelegate
import ru.drarerio.app.ui.common.adapters.delegates.ShowItemDelegate
import ru.drarerio.app.ui.common.adapters.delegates.tabs.ProfileTabsDelegate
import ru.drarerio.app.ui.showhost.ShowSelectionListener
import ru.drarerio.app.utils.common.EventStore
import ru.drarerio.app.utils.common.ShowsTextFormatter
import ru.drarerio.app.utils.events.Event
import ru.drarerio.app.utils.extensions.ErrorMessages
import ru.drarerio.app.utils.extensions.RecyclerViewUtils
import ru.drarerio.app.utils.preferences.AppPreferences

class CombinedCyneZaFragment : Fragment(R.layout.fragment_combined_profile_shows), ScrollToTopScreen {
    private val binding by viewBinding(FragmentCombinedCyneZaBinding::class.java, CreateMethod.BIND)

    /**
     * The parameter lambda reads userLogin when the view model is first used, which is in
     * onViewCreated after onCreate has set it; using it earlier would pass null.
     */
    private val cyneZaViewModel: CombinedCyneZaViewModel by viewModel { parametersOf(userLogin) }

    private var userLogin: String? = null
    /**
     * Keeps UNKNOWN's value when no arguments bundle exists.
     */
    private var userGender: String = ProfileTabCategory.UNKNOWN.value

    private lateinit var combinedCyneZaAdapted: ItemsAdapter
    private lateinit var preloader: b<String>
    private val preloadModelQueue: m<String> = m()
    /**
     * Passed with the queue and adapter when the scroll listener is built in onViewCreated.
     */
    private val preloadCount = 25

    companion object {
        /**
         * Both values go into the arguments bundle, so they are restored when the fragment is
         * recreated.
         */
        fun newInstance(login: String?, gender: String?): CombinedCyneZaFragment {
            val fragment = CombinedCyneZaFragment()
            val bundle = Bundle()
            bundle.putString("arg_user_login", login)
            bundle.putString("arg_user_gender", gender)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userLogin = it.getString("arg_user_login", null)
            // Bundle.getString returns the default for a missing or null value, so
            // newInstance(login, null) ends up with UNKNOWN's value here.
            userGender = it.getString("arg_user_gender", ProfileTabCategory.UNKNOWN.value)
        }
    }

    /**
     * Receives this fragment as its parameter.
     */
    private val utilStore: EventStore by inject { parametersOf(this) }
    private val preferences: AppPreferences by inject()
    private val tracker: AnalyticsTracker by inject()

    /**
     * Precondition: the parent fragment must exist and implement RouterProvider, otherwise this
     * cast throws when a click tries to navigate.
     */
    private fun getRouter(): l = (parentFragment as RouterProvider).getRouter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        combinedCyneZaAdapted = object : ItemsAdapter(
                utilStore, false,
                ProfileTabsDelegate({ tab ->
                    val cyneZaStatus = when (tab) {
                        ProfileTab.STATUS_WATCHING -> ApiCyneZaStatuses.WATCHING
                        ProfileTab.STATUS_LATER -> ApiCyneZaStatuses.LATER
                        ProfileTab.STATUS_FINISHED -> ApiCyneZaStatuses.FINISHED
                        ProfileTab.STATUS_CANCELLED -> ApiCyneZaStatuses.CANCELLED
                        else -> null
                    }
                    // Only the four status tabs map to a status; any other tab gives null and the
                    // click does nothing.
                    if (cyneZaStatus != null) {
                        // Every route opened from this list passes "profile_tab_tv_shows" as its
                        // origin.
                        Screens.cyneZaScreen("profile_tab_tv_shows", cyneZaStatus, userLogin, userGender)
                                .let { getRouter().e(it) }
                    }
                }, tracker.profileTabsTracker(), userGender, userLogin),
                ShowItemDelegate(preloadModelQueue, utilStore, tracker.showItemsTracker(),
                        object : ShowSelectionListener {
                            override fun onShowSelected(showOfflineId: Int, showTitle: String?) {
                                // The open-show tracker, the offline id, the title and the origin
                                // go to ShowOpener, whose callback hands the resulting screen to
                                // the router.
                                ShowOpener
                                        .openShow(tracker.showOpenTracker(), showOfflineId, utilStore, showTitle, "profile_tab_tv_shows") {
                                            getRouter().e(it)
                                        }
                            }
                        }),
                ActionItemDelegate {
                    Screens.profileTabActionScreen("profile_tab_tv_shows")
                            .let { getRouter().e(it) }
                },
                PlaceholderDelegate(null)) {
            // Title of the section header at the given position, if that item is a header
            override fun getHeaderTitle(position: Int): String? {
                // Items that are not CyneZaHeader return null.
                return (getItem(position) as? CyneZaHeader)
                        ?.let { ShowsTextFormatter.formatHeader(it.type, it.gender, it.count) }
            }
        }
        // Shares preloadModelQueue with ShowItemDelegate and uses a count of 25; it then runs as a
        // scroll listener on the list.
        preloader = b(this, combinedCyneZaAdapted, preloadModelQueue, preloadCount)
        binding.rv.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = combinedCyneZaAdapted
            addOnScrollListener(preloader)
        }

        binding.swipeToRefresh.setOnRefreshListener {
            // A pull gesture calls loadShows with true; the refreshing() observer below turns the
            // spinner off again.
            cyneZaViewModel.loadShows(true)
        }
        cyneZaViewModel.apply {
            cyneZa().observe(viewLifecycleOwner, Observer<List<CyneZaItem>> { showShows(it) })
            // The error is read with peekContent(), so the error state is drawn on every delivered
            // value, unlike the single consume() used for message errors below.
            error().observe(viewLifecycleOwner, Observer<Event<GenericError>> { showErrorState(it.peekContent()) })
            messageError().observe(viewLifecycleOwner, Observer<Event<GenericError>> {
                it.consume()?.let { error -> ErrorMessages.showMessage(this@CombinedCyneZaFragment, error.titleRes) }
            })
            loading().observe(viewLifecycleOwner, Observer<Event<Boolean>> {
                binding.pbLoading.visibility = if (it.peekContent()) View.VISIBLE else View.GONE
            })
            refreshing().observe(viewLifecycleOwner, Observer<Event<Boolean>> {
                binding.swipeToRefresh.isRefreshing = it.peekContent()
            })
        }
    }

    /**
     * Shows the error text and hides the empty-shows label but leaves the current list items as
     * they are.
     */
    private fun showErrorState(error: GenericError) {
        binding.containerError.visibility = View.VISIBLE
        binding.tvError.setText(error.titleRes)
        binding.tvEmptyShows.visibility = View.GONE
    }

    private fun showShows(cyneZa: List<CyneZaItem>) {
        combinedCyneZaAdapted.submit(cyneZa)
        binding.containerError.visibility = View.GONE
        // An empty list shows the empty-shows label, and any list hides the error container, so a
        // later successful load clears an earlier error.
        binding.tvEmptyShows.visibility = if (!cyneZa.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun scrollToTop() {
        // Scrolls only while ErrorMessages.isScreenActive reports this fragment as active; the
        // value 30 is passed through to RecyclerViewUtils unchanged.
        if (ErrorMessages.isScreenActive(this@CombinedCyneZaFragment)) {
            RecyclerViewUtils.scrollToTop(binding.rv, 30)
        }
    }

}
