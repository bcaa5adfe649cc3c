/*
 * Base screen for a searchable list that wires up a text field, clear and filter buttons,
 * swipe-to-refresh and a RecyclerView. Each text change updates the clear button, stores the query
 * and then calls the subclass's onQueryChanged, while pull-to-refresh calls onRefresh. The setters
 * read binding, so subclasses call them only once the view exists. Scroll events go to an optional
 * Glide preloader. Starting a drag, pausing, or clearing the query on back all drop focus and hide
 * the keyboard.
 */
package ru.drarerio.app.ui.navigation.searchable

import app.diff.PreloadListDelegationAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.ListPreloader
import androidx.core.view.ViewCompat
import app.utils.getSpanCount
import app.ui.base.BackPressHandler
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.ui.base.Refreshable
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentSearchableListBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.ui.fragment.RecyclerViewUtils
import app.ui.fragment.hideKeyboard

abstract class SearchableFragment : BaseFragment(R.layout.fragment_searchable_list), BackPressHandler, Refreshable {

  private var query: String? = null

  val binding: FragmentSearchableListBinding by viewBinding(FragmentSearchableListBinding::bind)

  private var preloader: RecyclerViewPreloader<String>? = null
  private var preloadSize: Int? = null


  open fun getPreloadSize(): Int? = preloadSize

  fun getQuery() = query

  fun setQuery(query: String?) {
    this.query = query
  }

  fun setHint(@StringRes hintRes: Int) {
    binding.editText.setHint(hintRes)
  }

  fun <T : RecyclerView.ViewHolder> setListAdapter(adapter: RecyclerView.Adapter<T>) {
    binding.rv.adapter = adapter
  }

  fun setFiltersVisible(visible: Boolean) {
    binding.btnOpenFilters.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /**
   * getPreloadSize() must be non-null here or the !! throws NullPointerException; the base value
   * is null, so a subclass has to override it before calling this.
   */
  fun setupPreloader(adapter: PreloadListDelegationAdapter, preloadSizeProvider: ListPreloader.PreloadSizeProvider<String>) {
    preloader = RecyclerViewPreloader(
        this,
        adapter,
        preloadSizeProvider,
        getPreloadSize()!!)
  }

  fun setHasFixedSize(hasFixedSize: Boolean) {
    binding.rv.setHasFixedSize(hasFixedSize)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    ViewCompat.setOnApplyWindowInsetsListener(binding.collapsingToolbarLayout, null)

    binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }

    with(binding.rv) {
      this.overScrollMode = getSpanCount()

      addOnScrollListener(object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // The preloader is null until setupPreloader runs, so scrolling before then preloads
          // nothing.
          preloader?.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
          super.onScrollStateChanged(recyclerView, newState)
          // Only the start of a user drag dismisses the keyboard; fling and settle states do not.
          if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            clearFocusAndHideKeyboard()
          }
        }
      })
    }

    with(binding.editText) {
      addTextChangedListener(object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
          // The clear button is shown only while the field holds text.
          binding.btnClearEt.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
          setQuery(s.toString())
          onQueryChanged(s.toString())
        }

        override fun afterTextChanged(s: Editable?) = Unit
      })
    }
    // Clearing the text fires onTextChanged, so the query becomes empty and onQueryChanged("")
    // reaches the subclass.
    binding.btnClearEt.setOnClickListener { binding.editText.text?.clear() }
    binding.btnOpenFilters.setOnClickListener { onFiltersClick() }
  }

  fun clearQuery() {
    binding.editText.text?.clear()
    clearFocusAndHideKeyboard()
  }

  fun clearFocusAndHideKeyboard() {
    hideKeyboard(binding.editText)
    binding.editText.clearFocus()
    binding.collapsingToolbarLayout.requestFocus()
  }

  abstract fun onQueryChanged(query: String)

  open fun onFiltersClick() {
  }

  override fun onBackPressed(): Boolean {
    // Back is consumed only when there is text to clear; returning false lets the host handle the
    // press.
    return if (binding.editText.text?.isNotEmpty() == true) {
      clearQuery()
      true
    } else {
      false
    }
  }

  fun scrollListToTop() {
    with(binding.rv) {
      RecyclerViewUtils.scrollToTop(this, 15)
    }
    // Also expands the app bar, with animation.
    binding.appBarLayout.setExpanded(true, true)
  }

  abstract fun onRefresh()

  /**
   * An external refresh only scrolls to the top; data reloads go through onRefresh from the swipe
   * gesture.
   */
  override fun refresh() {
    scrollListToTop()
  }

  override fun isNavigationBarColorEnabled() = false

  override fun isStatusBarColorEnabled() = false

  override fun isStatusBarStyleEnabled() = false

  override fun onPause() {
    // The keyboard is hidden before the pause is passed on to the base class.
    clearFocusAndHideKeyboard()
    super.onPause()
  }
}
