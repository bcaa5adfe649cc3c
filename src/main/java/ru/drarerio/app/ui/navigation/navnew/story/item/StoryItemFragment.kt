/*
 * Shows one story element inside a parent story player and turns touches on it into playback
 * commands for that parent. The element ID travels through the fragment arguments into the view
 * model. The view model's element LiveData drives the chain: cover image load, adaptive color
 * lookup, then binding the text and the button. The flags isVisibleToUser, isContentReady and
 * imageFailed decide when the parent hears onContentLoaded and when a failed load is retried.
 * Touches on the root view pass through onTouchEvent, which handles the long-press pause and
 * resume itself and hands everything else to a GestureDetectorCompat whose callbacks are this
 * fragment. Every parent call goes through a safe cast to StoryEventListener, so it does nothing
 * when the parent is not one.
 */
package ru.drarerio.app.ui.navigation.navnew.story.item

import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import app.content.ImageLoader
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.getScreenWidth
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.openLinkWithRouter
import app.ui.fragment.showShortToast
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlin.math.abs
import kotlin.math.sqrt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.model.StoryElementItem
import ru.drarerio.app.databinding.ItemFullStoryBinding
import ru.drarerio.app.ui.common.BaseFragment
import state.Event
import story.StoryEventListener
import story.VisibilityListener
import story2.StoryItemViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [StoryItemFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StoryItemFragment :
    BaseFragment(R.layout.item_full_story),
    VisibilityListener,
    GestureDetector.OnGestureListener {

    /**
     * The ID goes into the arguments Bundle rather than a constructor so the fragment can be
     * recreated; onCreate reads it back.
     */
    companion object Factory {
        private const val ARG_STORY_ELEMENT_ID = "arg_story_element_id"

        fun newInstance(storyElementId: Int): StoryItemFragment {
            val fragment = StoryItemFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_STORY_ELEMENT_ID, storyElementId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until onCreate runs; Bundle.getInt returns 0 if the key is absent.
     */
    private var storyElementId: Int? = null

    /**
     * Set by the long-press timeout and cleared on ACTION_UP, which tells onTouchEvent to resume
     * playback instead of forwarding the event.
     */
    private var isPaused = false
    /**
     * Updated by onVisibilityChanged; gates onContentLoaded in bindStoryElement and the long-press
     * arming in onDown.
     */
    private var isVisibleToUser = false
    private var isContentReady = false
    /**
     * True after a non-data-source image failure; dispatchColors clears it, and
     * onVisibilityChanged uses it to reload automatically.
     */
    private var imageFailed = false
    private lateinit var gestureDetector: GestureDetectorCompat

    private val binding by viewBinding(ItemFullStoryBinding::bind)
    /**
     * The lambda reads storyElementId when the view model is first accessed in onViewCreated,
     * which is after onCreate has set it.
     */
    private val storyViewModel: StoryItemViewModel by viewModel {
        parametersOf(storyElementId)
    }
    private val imageLoader: ImageLoader by inject {
        parametersOf(this)
    }

    /**
     * touchPoint and windowLocation are reused buffers for onSingleTapUp, so no objects are
     * allocated per tap.
     */
    private val touchPoint = Point()
    private val windowLocation = IntArray(2)
    /**
     * Recorded in onDown and compared with the ACTION_UP position in onTouchEvent.
     */
    private val downPoint = Point()
    private val handler = Handler()

    /**
     * Posted 200 ms after onDown. Unless ACTION_UP or onPause removes it first, it pauses
     * playback.
     */
    private val longPressRunnable = Runnable {
        onLongPressTimeout()
    }

    /**
     * Euclidean distance passed through dpToPxFloor. For example, down at (0,0) and up at (6,8)
     * gives sqrt(36+64)=10 before conversion.
     */
    private fun distance(x1: Int, y1: Int, x2: Int, y2: Int): Int {
        val dx = x1 - x2
        val dy = (y1 - y2).toDouble()
        return dpToPxFloor(sqrt(dx * dx + dy * dy).toInt())
    }

    private fun isStoryLoaded(): Boolean = preferences.isAdaptiveColorsEnabled

    /**
     * consume() yields the error only once, so a re-delivered Event does not toast again. For
     * STORY_ELEMENT_NOT_FOUND the parent is also asked to swipe past this element.
     */
    private fun handleError(errorEvent: Event<DrareRioError>) {
        errorEvent.consume()?.let { error ->
            if (error == DrareRioError.STORY_ELEMENT_NOT_FOUND) {
                showShortToast(error.titleRes)
                (parentFragment as? StoryEventListener)?.onSwipe()
            } else {
                showShortToast(error.titleRes)
            }
        }
    }

    /**
     * With no image URL, the progress indicator is hidden and the element is bound straight away
     * without a background color. Otherwise binding waits for the loader callbacks.
     */
    private fun loadImageAndDisplayStoryElement(
        storyElement: StoryElementItem
    ) {
        if (storyElement.image.isNullOrBlank()) {
            binding.progressIndicator.visibility = View.GONE
            bindStoryElement(storyElement, null)
        } else {
            imageLoader.loadImage(
                binding.ivCover,
                null,
                null,
                storyElement.image,
                false,
                useOriginalSize = true,
                progressView = binding.progressIndicator,
                successViews = listOf(binding.firstLinearLayout, binding.separatorView),
                doOnLoadFailed = { _, _, _, _, dataSourceFailed ->
                    runCatching {
                        // The label returns from this listener, not from loadImage(). A
                        // data-source failure returns false without setting imageFailed or
                        // showing secondLinearLayout.
                        if (dataSourceFailed) return@loadImage false
                        // Reveals the retry layout, whose button leads to onRetryClicked.
                        imageFailed = true
                        binding.secondLinearLayout.visibility = View.VISIBLE
                    }
                    false
                },
                doOnResourceReady = { _, _, _, _, _ ->
                    dispatchColors(storyElement)
                },
                doOnLoad = { dispatchColors(storyElement) }
            )
        }
    }

    /**
     * Both doOnResourceReady and doOnLoad call this, so one image can trigger more than one bind
     * with the same values. The colors arrive asynchronously, so isFragmentReady is checked before
     * touching views. runCatching swallows any exception, and the false result is what the
     * listener hands back to the loader.
     */
    private fun dispatchColors(storyElement: StoryElementItem): Boolean {
        runCatching {
            imageFailed = false
            imageLoader.loadAdaptiveColors(storyElement.image) { adaptiveColors ->
                if (isFragmentReady()) {
                    bindStoryElement(storyElement, adaptiveColors?.background)
                }
            }
        }
        return false
    }

    /**
     * The guard keeps repeated timeouts from sending onPausePlayback more than once.
     */
    private fun onLongPressTimeout() {
        if (!isPaused) {
            isPaused = true
            (parentFragment as? StoryEventListener)?.onPausePlayback()
        }
    }

    private fun onTouchEvent(v: View?, event: MotionEvent): Boolean {
        // Lifting the finger cancels any pending long-press timeout, so a short press never pauses
        // playback.
        if (event.action == MotionEvent.ACTION_UP) {
            if (distance(
                    downPoint.x,
                    downPoint.y,
                    event.x.toInt(),
                    event.y.toInt()
                ) < 15
            ) {
                handler.removeCallbacks(longPressRunnable)
            }
            handler.removeCallbacks(longPressRunnable)
        }
        // When the long press has already paused the story, lifting the finger resumes it via
        // onPlay and consumes the event, so the detector never sees this ACTION_UP and no tap is
        // reported.
        if (event.action == MotionEvent.ACTION_UP) {
            if (isPaused) {
                handler.removeCallbacks(longPressRunnable)
                isPaused = false
                (parentFragment as? StoryEventListener)?.onPlay()
                return true
            }
        }
        // For ACTION_DOWN this returns onDown's true, which keeps the root view receiving the rest
        // of the gesture.
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Hides the retry layout and asks the view model to load the element again. A new element
     * value goes back through loadImageAndDisplayStoryElement.
     */
    private fun onRetryClicked(v: View?) {
        binding.secondLinearLayout.visibility = View.GONE
        storyViewModel.loadStoryItem()
    }

    /**
     * A null backgroundColor leaves the current background as it is. tempDescriptionRes, formatted
     * with tempDescriptionParam, takes precedence over description. The button label and the click
     * target are both chosen by the buttonItem subtype; with no buttonItem, the button's
     * visibility is left untouched.
     */
    private fun bindStoryElement(storyElement: StoryElementItem, backgroundColor: Int?) {
        backgroundColor?.let { binding.root.setBackgroundColor(it) }
        binding.ivCover.clipToOutline = true
        binding.secondTextView.text = storyElement.title
        if (storyElement.tempDescriptionRes != null) {
            binding.firstTextView.text = getString(storyElement.tempDescriptionRes, storyElement.tempDescriptionParam)
        }else{
            binding.firstTextView.text = storyElement.description
        }
        if (storyElement.buttonItem != null) {
            binding.firstButton.visibility = View.VISIBLE
            binding.firstButton.text = when (storyElement.buttonItem) {
                is StoryElementItem.ButtonItem.EpisodeButtonItem -> getString(R.string.story_button_episode)
                is StoryElementItem.ButtonItem.ShowButtonItem -> getString(R.string.story_button_show)
                is StoryElementItem.ButtonItem.NewsButtonItem -> storyElement.buttonItem.text
                is StoryElementItem.ButtonItem.LinkButtonItem -> getString(R.string.story_button_open)
            }
            binding.firstButton.setOnClickListener {
                when (storyElement.buttonItem) {
                    is StoryElementItem.ButtonItem.EpisodeButtonItem -> {
                        router.navigateTo(
                            Screens.episodesHostScreen(
                                analytics,
                                "story",
                                storyElement.buttonItem.episodeId
                            )
                        )
                    }
                    is StoryElementItem.ButtonItem.ShowButtonItem -> {
                        ShareHelper.dispatchOpenShow(
                            analytics,
                            isStoryLoaded(),
                            storyElement.buttonItem.showId,
                            imageLoader,
                            null,
                            "story",
                            action = { screen -> router.navigateTo(screen) }
                        )
                    }
                    is StoryElementItem.ButtonItem.NewsButtonItem -> {
                        router.navigateTo(
                            Screens.newsArticleScreen(
                                analytics,
                                "story",
                                storyElement.buttonItem.newsId,
                                storyElement.buttonItem.contentAlias
                            )
                        )
                    }
                    is StoryElementItem.ButtonItem.LinkButtonItem -> {
                        openLinkWithRouter(
                            router,
                            "story",
                            storyElement.buttonItem.link,
                            isStoryLoaded(),
                            imageLoader,
                            analytics
                        )
                    }
                }
            }
        }
        // If the fragment is not visible yet, the parent is told later by onVisibilityChanged,
        // which checks the isContentReady flag set on the next line.
        if (isVisibleToUser) {
            (parentFragment as? StoryEventListener)?.onContentLoaded()
        }
        isContentReady = true
    }

    override fun isStatusBarColorEnabled(): Boolean {
        return false
    }

    override fun isNavigationBarColorEnabled(): Boolean {
        return false
    }

    override fun isStatusBarStyleEnabled(): Boolean {
        return false
    }

    /**
     * Each time the page becomes visible, the retry layout is hidden. A ready page re-announces
     * onContentLoaded, and a page whose image failed reloads without a tap.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisibleToUser != isVisible) {
            isVisibleToUser = isVisible
        }
        if (isVisible) {
            binding.secondLinearLayout.visibility = View.GONE
            if (isContentReady) {
                (parentFragment as? StoryEventListener)?.onContentLoaded()
            } else if (imageFailed) {
                storyViewModel.loadStoryItem()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The detector must exist before the touch listener below can forward events to it.
        gestureDetector = GestureDetectorCompat(requireContext(), this).apply {
            setIsLongpressEnabled(true)
        }
        // observeLiveData binds these callbacks to the fragment, so element and error values
        // arrive after the view exists.
        observeLiveData(storyViewModel.element, ::loadImageAndDisplayStoryElement)
        observeLiveData(storyViewModel.error, ::handleError)
        binding.root.setOnTouchListener { v, event -> onTouchEvent(v, event) }
        binding.retryButton.setOnClickListener {
            onRetryClicked(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            storyElementId = it.getInt(ARG_STORY_ELEMENT_ID)
        }
    }

    /**
     * The long press is armed only once content is bound and the page is visible, so an unloaded
     * or hidden page cannot pause playback.
     */
    override fun onDown(e: MotionEvent): Boolean {
        if (isContentReady && isVisibleToUser) {
            handler.postDelayed(longPressRunnable, 200)
            downPoint.set(e.x.toInt(), e.y.toInt())
        }
        return true
    }

    override fun onShowPress(e: MotionEvent) {

    }

    /**
     * Taps in the left quarter of the screen go to onTap; all other taps go to onNextPage.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        binding.root.getLocationOnScreen(windowLocation)
        // Converts to screen coordinates so the split is against the full screen width. With a
        // 1080 px wide screen, x below 270 goes to onTap and anything else to onNextPage.
        touchPoint.set(e.x.toInt() + windowLocation[0], e.y.toInt() + windowLocation[1])
        if (touchPoint.x < requireContext().getScreenWidth() / 4) {
            (parentFragment as? StoryEventListener)?.onTap()
        } else {
            (parentFragment as? StoryEventListener)?.onNextPage()
        }
        return true
    }

    /**
     * Consumes scrolls without acting on them.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Velocity is in pixels per second. A vertical fling faster than 1500 calls onHold, and
        // horizontal flings are ignored here.
        if (abs(velocityY) > 1500f) {
            (parentFragment as? StoryEventListener)?.onHold()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Removes a pending timeout so a press cut short by the pause cannot pause playback
        // afterwards.
        handler.removeCallbacks(longPressRunnable)
    }
}
