/*
 * Shows the "soon" calendar list as a searchable, sectioned RecyclerView driven by SoonViewModel.
 * onViewCreated builds a SoonAdapter from section renderers. Their callbacks either ask the view
 * model for more items or navigate through the router with the "soon" source tag. It then wires
 * the shared searchQuery, a header decoration and observers of the view model's flows, so items
 * fill the adapter while layout, loading, refreshing and error state drive the button, refresh
 * layout and error display. Query changes go to the view model and reset the scroll position.
 */
package ru.drarerio.app.ui.navigation.soon

import adapters.Section
import adapters.SectionedAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import calendar.CalendarSection
import decorations.SectionDecoration
import extensions.showError
import interactors.ItemInteractor
import interactors.SectionTitleFormatter
import items.DatedItem
import listitems.HeaderItem
import observable.ObservableValue
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.searchable.SearchableFragment
import screens.Screens
import screens.ShowActions
import sections.EmptySection
import sections.EpisodeSection
import sections.HistorySection
import sections.LoadMoreSection
import sections.SearchSection
import sections.SpacerSection
import sections.TitleSection
import sorting.SortType
import viewmodels.SoonViewModel

class SoonFragment : SearchableFragment() {
  private val viewModel: SoonViewModel by viewModel()

  /**
   * The interactor is resolved with this fragment as its parameter, and the same instance goes to
   * the adapter, EpisodeSection and ShowActions.
   */
  private val interactor: ItemInteractor by inject { parametersOf(this@SoonFragment) }
  override val pageSize: Int? = PAGE_SIZE

  /**
   * Shared by bindSearchQuery and EpisodeSection, so episode rows read the same query value the
   * adapter is bound to.
   */
  private val searchQuery = ObservableValue<String>()

  override fun onQueryChanged(query: String) {
    viewModel.search(query)
    // Each new query returns the list to its start so the fresh results are seen from the top.
    scrollToTop()
  }

  override fun reloadItems() {
    viewModel.loadItems(false, true)
  }

  private fun onChangeLayoutClicked(view: View) {
    viewModel.toggleLayout()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(binding.btnChangeLayout) {
      visibility = View.VISIBLE
      setOnClickListener(::onChangeLayoutClicked)
    }

    val adapter = SoonAdapter(
      interactor,

      TitleSection(),

      CalendarSection(),

      EmptySection(),

      LoadMoreSection {
        // Called from the load-more row; reloadItems differs only by passing true as the second
        // flag.
        viewModel.loadItems(false, false)
      },

      EpisodeSection(
        searchQuery,
        interactor,
        { showProgramId ->
          closeSearch()
          router.navigateTo(
            Screens.showDetails(rootScreen, "soon", showProgramId),
          )
        },
        { showProgramId, seasonNumber ->
          ShowActions.openActions(
            rootScreen,
            hostActivity.dialogManager(),
            showProgramId,
            interactor,
            seasonNumber,
            "soon",
          ) {
            router.navigateTo(it)
          }
          // Search closes after the actions dialog is opened, whereas the details route closes it
          // before navigating.
          closeSearch()
        },
      ),

      SearchSection {
        router
          .navigateTo(Screens.search(rootScreen, "soon", currentQuery))
        closeSearch()
      },

      SpacerSection(),

      HistorySection {
        router.navigateTo(
          Screens.showList(rootScreen, "soon", SortType.WATCHED),
        )
      },
    )

    setupAdapter(adapter)
    bindSearchQuery(adapter, searchQuery)
    setSearchVisible(true)
    setSearchHint(R.string.search_in_calendar)

    with(binding.rv) {
      // Only HeaderItem positions count as selectable for SectionDecoration; every other row type
      // does not.
      val selectionCallback = object : SectionDecoration.Callback {
        override fun isSelectable(position: Int) =
          adapter.getItem(position) is HeaderItem
      }

      setItemDecoration(SectionDecoration(this, selectionCallback))
    }

    viewModel.isExpanded.asLiveData().observe(viewLifecycleOwner) { isExpanded ->
      with(binding.btnChangeLayout) {
        setImageResource(
          if (isExpanded) R.drawable.ic_unfold_more
          else R.drawable.ic_unfold_less,
        )
      }
    }

    // Null events are ignored, and an error is shown only when getContentIfNotHandled returns
    // content.
    viewModel.errorEvent.observe(viewLifecycleOwner) { errorHolder ->
      errorHolder ?: return@observe

      errorHolder.getContentIfNotHandled()?.let {
        showError(it.title)
      }
    }

    // Pull-to-refresh is disabled while a refresh is running, so another swipe cannot be started
    // on top of it.
    viewModel.isRefreshing.asLiveData().observe(viewLifecycleOwner) { isRefreshing ->
      binding.refreshLayout.isEnabled = !isRefreshing
    }

    viewModel.isLoading.asLiveData().observe(viewLifecycleOwner) { showLoading ->
      setLoading(showLoading)
    }

    // A null list is submitted as empty, which clears the adapter.
    viewModel.items.asLiveData().observe(viewLifecycleOwner) { items ->
      adapter.submitItems(items.orEmpty())
    }

    viewModel.screenRefresher.attach(viewLifecycleOwner)
  }

  /**
   * Passes false and the given sections straight to SectionedAdapter; only section titles are
   * customized.
   */
  private class SoonAdapter(
    interactor: ItemInteractor,
    vararg sections: Section,
  ) : SectionedAdapter(
    interactor,
    false,
    *sections,
  ) {
    /**
     * DatedItem rows get a title formatted from their day, month and year; any other row gets
     * null.
     */
    override fun getSectionTitle(position: Int): String? {
      val item = getItem(position)

      return when (item) {
        is DatedItem ->
          SectionTitleFormatter.format(item.day, item.month, item.year)

        else ->
          null
      }
    }
  }

  companion object {
    private const val PAGE_SIZE = 30
  }
}
