/*
 * Hosts a swipeable pager of stories and drives playback of the story fragments it holds. The
 * fragment reads a story id from its arguments and passes it to the view model. It then builds the
 * pager whenever the view model emits a list of ids and a start index. The page-change callback,
 * the lifecycle hooks and the navigator callbacks all reach the child pages by tag through
 * getFragmentAt, so they can play, pause, stop or dismiss them. Leaving past the last page, or
 * calling onPrevious, exits through the global router.
 */
package ru.drarerio.app.ui.navigation.navnew.story

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.github.terrakok.cicerone.Router
import app.ui.fragment.getGlobalRouter
import app.utils.getSpanCount
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentStoryHostBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event
import story.StoryEventListener
import story.StoryHostViewModel
import story.StoryNavigator
import story.StoryPagerAdapter
import ru.drarerio.app.ui.common.RouterProvider

class StoryHostFragment : BaseFragment(R.layout.fragment_story_host), StoryNavigator, RouterProvider {

  companion object {
    private const val ARG_STORY_ID: String = "arg_story_id"

    fun newInstance(storyId: Int) = StoryHostFragment().apply {
      arguments = bundleOf(ARG_STORY_ID to storyId)
    }
  }

  private val binding by viewBinding { FragmentStoryHostBinding.bind(it.requireView()) }

  private var storyId: Int? = null

  private var currentPosition = 0

  private lateinit var adapter: StoryPagerAdapter
  /**
   * Created lazily on first access in onViewCreated, after onCreate has set storyId; storyId stays
   * null if there are no arguments.
   */
  private val viewModel: StoryHostViewModel by viewModel { parametersOf(storyId) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let { storyId = it.getInt(ARG_STORY_ID) }
  }

  override fun onResume() {
    super.onResume()
    getCurrentFragment()?.onPlay()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    setupViewPager()

    viewModel.storiesState.observe(viewLifecycleOwner) { event ->
      onStoryLoaded(event)
    }
  }

  /**
   * Each emission builds a new adapter and registers another page callback, and currentPosition is
   * reset to the emitted index.
   */
  private fun onStoryLoaded(event: Event<*>) {
    val (list, index) = event.peekContent() as Pair<List<Int>, Int>
    currentPosition = index
    adapter = StoryPagerAdapter(this, list)

    binding.viewPager.adapter = adapter

    binding.viewPager.overScrollMode = getSpanCount()

    binding.viewPager.setCurrentItem(index, false)

    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Going from page 3 back to 2 dismisses "f3", the page just left, which is currentItem +
        // 1; going forward from 2 to 3 dismisses "f2".
        if (currentPosition > position) {
          analytics.logJumpBack()
          getNextFragment()?.onDismiss()
        } else if (currentPosition < position) {
          analytics.logJump()
          getPreviousFragment()?.onDismiss()
        }

        getCurrentFragment()?.onPlay()
        currentPosition = position
      }
    })
  }

  private fun getCurrentFragment(): StoryEventListener? {
    return getFragmentAt(binding.viewPager.currentItem)
  }

  private fun getNextFragment(): StoryEventListener? {
    return getFragmentAt(binding.viewPager.currentItem + 1)
  }

  private fun getPreviousFragment(): StoryEventListener? {
    return getFragmentAt(binding.viewPager.currentItem - 1)
  }

  // ViewPager2 tags the fragments it hosts as "f" followed by the item id
  private fun getFragmentAt(index: Int): StoryEventListener? {
    return childFragmentManager.findFragmentByTag("f$index") as? StoryEventListener
  }

  private fun setupViewPager() {
    binding.viewPager.applyInsetter {
      type(navigationBars = true, statusBars = true, displayCutout = true) {
        padding()
      }
    }
  }

  /**
   * Moves back one page; on the first page it dismisses and stops the current story instead of
   * moving.
   */
  override fun onNext() {
    val previousIndex = binding.viewPager.currentItem - 1
    if (previousIndex >= 0) {
      binding.viewPager.setCurrentItem(previousIndex, true);
    } else {
      getCurrentFragment()?.onDismiss()
      getCurrentFragment()?.onStopPlayback()
    }
  }

  override fun onPrevious() {
    router.exit()
  }

  /**
   * Needs onStoryLoaded to have set the adapter. With 5 items on page 4, nextIndex 5 equals the
   * count, so it exits through onPrevious; otherwise it animates forward.
   */
  override fun onClose() {
    val nextIndex = binding.viewPager.currentItem + 1
    if (nextIndex == adapter.getItemCount()) {
      onPrevious()
    } else {
      binding.viewPager.setCurrentItem(nextIndex, true)
    }
  }

  override fun onPause() {
    super.onPause()
    getCurrentFragment()?.onPausePlayback()
  }

  override val shouldUseLightStatusBar: Boolean get() = false

  override val router: Router
    get() = getGlobalRouter()

  override val isLightTheme: Boolean get() = false

  override fun isStatusBarStyleEnabled(): Boolean {
    return true
  }

  override fun isNavigationBarColorEnabled(): Boolean {
    return true
  }

  override fun getNavigationBarColorId(): Int = R.color.black

  override fun isStatusBarColorEnabled(): Boolean = true

  override fun getDialogThemeId(): Int {
    return R.color.black
  }
}
