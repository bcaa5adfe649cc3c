/*
 * Shows a paginated, swipe-to-refresh list of top shows, configured through the BaseListFragment
 * constructor flags and fed by a Koin-provided TopShowsPresenter. The fragment gives the base
 * class an item decoration, a page size of 25, a reload hook and an adapter. One
 * ViewPreloadSizeProvider is shared between the adapter's cover delegate and the base class's
 * image preloader, and the preload URL for each show row is built from its id. Tapping a cover
 * passes navigation to NavigationHelper, which hands its result to the router taken from the
 * parent fragment.
 */
package ru.drarerio.app.ui.navigation.navnew.top

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.analytics.AnalyticsTracker
import ru.drarerio.app.data.model.ShowItem
import ru.drarerio.app.navigation.helpers.NavigationHelper
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.common.adapter.SearchAdapter
import ru.drarerio.app.ui.common.adapter.decorations.SpacingDecoration
import ru.drarerio.app.ui.common.adapter.delegates.CoverDelegate
import ru.drarerio.app.ui.custom.cells.CoverCell
import ru.drarerio.app.ui.navigation.authorization.AuthorizationListener
import ru.drarerio.app.ui.showhost.ShowSelectionListener
import ru.drarerio.app.utils.images.EventStore
import ru.drarerio.app.utils.images.SearchTextFormatter
import ru.drarerio.app.utils.images.SearchType
import ru.drarerio.app.utils.prefs.AppPreferences

/**
 * Список лучших сериалов
 */
class TopShowsFragment : BaseListFragment(
    background = BaseListFragment.Decoration.NONE,
    emptyState = BaseListFragment.EmptyState.TEXT_VIEW,
    errorText = R.string.no_internet_connection,
    errorAlignment = BaseListFragment.Alignment.CENTER,
    swipeToRefresh = true,
    pagination = true,
    autoLoad = true,
    showProgress = true
), AuthorizationListener {

    /**
     * Провайдер размеров для предзагрузки обложек
     */
    private var preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider()

    /**
     * Размер страницы для пагинации
     */
    override val pageSize: Int? = 25

    /**
     * Презентер
     */
    override val presenter: TopShowsPresenter by viewModel()

    /**
     * Роутер
     */
    private val router get() = (parentFragment as RouterProvider).router

    /**
     * Настройки
     */
    private val settings: EventStore by inject { parametersOf(this@TopShowsFragment) }

    /**
     * Репозиторий
     */
    private val repository: AnalyticsTracker by inject()

    private val preferences: AppPreferences by inject()

    /**
     * Декор для элементов списка
     */
    override fun createLayoutManager(): RecyclerView.ItemDecoration {
        // requireContext throws if the fragment is not attached, so the base class must call this
        // only while the fragment is attached.
        return SpacingDecoration(requireContext())
    }

    /**
     * Returns the same instance on every call, so the cover delegate and the base list's preloader
     * share one size provider.
     */
    override fun getPreloadSizeProvider(): ListPreloader.PreloadSizeProvider<String> {
        return preloadSizeProvider
    }

    override fun reload() {
        // A reload is handed to the presenter's refresh instead of being done here.
        presenter.refresh()
    }

    /**
     * Адаптер списка сериалов
     */
    override fun createAdapter(): SearchAdapter {
        // The cast below works only while preloadSizeProvider still holds the
        // ViewPreloadSizeProvider it starts with; if that var were given another kind of provider,
        // this cast would throw.
        return object : SearchAdapter(settings, false,
            CoverDelegate(
                getPreloadSizeProvider() as ViewPreloadSizeProvider<String>, settings,
                object : ShowSelectionListener {
                    override fun onShowSelected(id: Int, title: String?) {
                        // The router is read inside onResolve, so the parent fragment must
                        // implement RouterProvider when the callback fires, or the cast throws;
                        // the "new_tab_top" tag marks events that come from this tab.
                        NavigationHelper.openShow(
                            repository = repository.source,
                            showId = id,
                            settings = settings,
                            showTitle = title,
                            eventTab = "new_tab_top",
                            onResolve = {
                                router.e(it)
                            }
                        )
                    }
                }
            )
        ) {
            override fun getPreloadUrl(position: Int): String? {
                // Rows that are not ShowItem get null, so no cover is preloaded for them.
                val item = getItem(position) as? ShowItem ?: return null
                // For a show with id 42, the URL is formatted for SearchType.SHOWS at the medium
                // cover width with id 42.
                return SearchTextFormatter.format(SearchType.SHOWS, CoverCell.Size.M.width, item.id)
            }
        }
    }
}
