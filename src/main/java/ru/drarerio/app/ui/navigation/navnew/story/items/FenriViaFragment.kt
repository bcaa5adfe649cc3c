/*
 * Shows one story as a pager of item pages, loading the item ids through a view model keyed by the
 * story id taken from the fragment arguments. The ids arrive as a resource event: loading shows a
 * spinner, error shows a retry layout, and success builds the adapter and ties the segmented
 * progress bar to the pager. Playback callbacks from the story event listener start, pause and
 * restart the progress animation and move between pages. Leaving the story is passed to the parent
 * fragment when it is a StoryNavigator. onCreate must set the story id before the view model is
 * first read, because the id is its parameter.
 */
package ru.drarerio.app.ui.navigation.navnew.story.items

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.showLongToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentFenriViaBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.custom.views.SegmentedProgressView
import state.Event
import state.Resource
import story.StoryEventListener
import story.StoryNavigator
import story.VisibilityListener
import app.story.FenriViaViewModel
import app.story.StoryPagerAdapter
import app.utils.getSpanCount
import ru.drarerio.app.ui.common.RouterProvider

class FenriViaFragment :
    BaseFragment(R.layout.fragment_story_items),
    StoryEventListener,
    RouterProvider {

    private val binding by viewBinding(FragmentFenriViaBinding::bind)
    private var storyId: Int? = null
    /**
     * The lambda runs on first access, in onViewCreated, after onCreate has filled storyId; with
     * no arguments it passes null.
     */
    private val viewModel: FenriViaViewModel by viewModel {
        parametersOf(storyId)
    }
    /**
     * Assigned only on a successful, non-empty id list, so onNextPage and updateVisibility must
     * not run before that.
     */
    private lateinit var adapter: StoryPagerAdapter
    private var lastTapTime: Long? = null
    /**
     * Counts content loads that come less than 300 ms after the previous one.
     */
    private var quickTapCount = 0
    /**
     * Never reset, so onHold and onSwipe navigate back at most once per fragment instance.
     */
    private var swipeHandled = false
    /**
     * Positions whose content has loaded; playback resume and pause act only on these.
     */
    private val visitedPages = HashSet<Int>()

    override val router: Router
        get() = getGlobalRouter()

    companion object {
        fun newInstance(storyId: Int) = FenriViaFragment().apply {
            arguments = Bundle().apply { putInt("arg_story_id", storyId) }
        }
    }

    override fun isNavigationBarColorEnabled(): Boolean = false
    override fun isStatusBarColorEnabled(): Boolean = false
    override fun isNavigationBarStyleEnabled(): Boolean = false

    private fun setStoryElementsIds(idsEvent: Event<Resource<List<Int>>>) {
        when (val state = idsEvent.peekContent()) {
            is Resource.Success -> {
                binding.progressIndicator.visibility = View.GONE
                binding.linearLayout.visibility = View.GONE

                // A null or empty list leaves the adapter unset and closes the story after a
                // toast.
                if (state.data.isNullOrEmpty()) {
                    showLongToast(R.string.error_message)
                    close()
                    return
                }

                adapter = StoryPagerAdapter(this, state.data)
                binding.viewPager.adapter = adapter

                binding.segmentedProgress.attachTo(
                    viewPager = binding.viewPager,
                    autoRefresh = true
                )

                // On each selection every page fragment is told whether it is the shown one.
                binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        updateVisibility(position)
                        super.onPageSelected(position)
                    }
                })
            }
            is Resource.Loading -> {
                binding.progressIndicator.visibility = View.VISIBLE
                binding.linearLayout.visibility = View.GONE
            }
            is Resource.Error -> {
                binding.progressIndicator.visibility = View.GONE
                binding.linearLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun navigatePrevious() {
        (parentFragment as? StoryNavigator)?.onPrevious()
    }

    private fun navigateNext() {
        (parentFragment as? StoryNavigator)?.onNext()
    }

    private fun close() {
        (parentFragment as? StoryNavigator)?.onClose()
    }

    private fun updateVisibility(position: Int) {
        // Pages not found or not implementing VisibilityListener are skipped by the safe cast.
        for (i in 0 until adapter.itemCount) {
            (adapter.findPageFragment(childFragmentManager, i) as? VisibilityListener)
                ?.onVisibilityChanged(i == position)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeLiveData(viewModel.itemsState, ::setStoryElementsIds)

        binding.viewPager.apply {
            // Keeps up to two pages on each side of the current one alive.
            offscreenPageLimit = 2
            overScrollMode = getSpanCount()
            // Touches are consumed so the pager is never swiped by hand
            setOnTouchListener { _, _ -> true }
        }

        binding.segmentedProgress.addListener(object : SegmentedProgressView.SegmentListener {
            override fun onSegmentCompleted(segmentedProgressView: SegmentedProgressView) {
                analytics.logCloseBy("watched_all")
                close()
            }
        })

        binding.imageView.setOnClickListener {
            analytics.logCloseBy("button")
            navigatePrevious()
        }

        binding.button.setOnClickListener {
            viewModel.loadStory()
        }
    }

    override fun onPlay() {
        // Before the ids have loaded there is no pager adapter and nothing to resume.
        if (binding.viewPager.adapter == null) return

        // An unloaded page waits for onContentLoaded, which restarts the progress instead.
        if (binding.viewPager.currentItem in visitedPages) {
            binding.segmentedProgress.resumeAnimation()
        }
    }

    override fun onContentLoaded() {
        lastTapTime?.let { lastTime ->
            if (System.currentTimeMillis() - lastTime < 300L) {
                quickTapCount++
            }
        }
        lastTapTime = System.currentTimeMillis()

        // Marking the page visited lets later onPlay and onPausePlayback calls control its
        // animation.
        visitedPages.add(binding.viewPager.currentItem)
        binding.segmentedProgress.restart()
    }

    override fun onNextPage() {
        val nextItem = binding.viewPager.currentItem + 1
        // With 3 items, moving on from index 2 gives 3, equal to the count, so the story closes
        // instead.
        if (nextItem == adapter.itemCount) {
            close()
            return
        }
        // Passing false jumps straight to the page without a smooth scroll.
        binding.viewPager.setCurrentItem(nextItem, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt gives 0 when the key is absent, and storyId stays null only when there are
        // no arguments.
        arguments?.let { storyId = it.getInt("arg_story_id") }
    }

    override fun onStopPlayback() {
        binding.segmentedProgress.stopAnimation()
    }

    override fun onTap() {
        // Steps back one page; on the first page, where pos is -1, the parent is asked for the
        // next story instead.
        val pos = binding.viewPager.currentItem - 1

        if (pos < 0) {
            navigateNext()
            return
        }

        binding.viewPager.setCurrentItem(pos, false)
    }

    override fun onHold() {
        if (!swipeHandled) {
            analytics.logCloseBy("swipe")
            navigatePrevious()
            swipeHandled = true
        }
    }

    override fun onSwipe() {
        if (!swipeHandled) {
            navigatePrevious()
            swipeHandled = true
        }
    }

    override fun onPausePlayback() {
        // Same guard as onPlay: only a loaded, visited page has an animation to pause.
        if (binding.viewPager.adapter != null && binding.viewPager.currentItem in visitedPages) {
            binding.segmentedProgress.pauseAnimation()
        }
    }

    override fun onDismiss() {
        binding.segmentedProgress.reset()
    }
}
