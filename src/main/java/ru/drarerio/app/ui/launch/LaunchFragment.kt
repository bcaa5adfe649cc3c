/*
 * Draws a launch screen from a view-model state stream. Some states simply navigate away. The
 * others render one of two visual modes: a holiday layout with a countdown, Lottie fireworks, a
 * gift box and a coupon card, or a default layout with a rocking logo. onViewCreated observes
 * state and event flows through LiveData bound to the view lifecycle. Each emitted state sets
 * isNewYear before renderState runs, and that flag later decides which animation onResume starts
 * and onPause stops, and whether the light theme and status bar are allowed.
 */
package ru.drarerio.app.ui.launch

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.getColorFromResource
import app.ui.fragment.isFragmentReady
import app.ui.fragment.setImageTintColor
import app.ui.fragment.showShortToast
import app.ui.fragment.vibrateClick
import gradient.GradientBuilder
import app.navigation.screens.Screens
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.databinding.FragmentLaunchBinding
import ru.drarerio.app.ui.common.BaseFragment

class LaunchFragment : BaseFragment(ru.drarerio.app.R.layout.fragment_launch) {

    private val viewModel: LaunchViewModel by viewModel()

    private val binding: FragmentLaunchBinding by viewBinding(FragmentLaunchBinding::bind)

    /**
     * Assigned only while rendering a NewYearSplash, from the poster background; it stays null if
     * that background is not an AnimationDrawable, so start and stop are then skipped.
     */
    private var backgroundAnimation: AnimationDrawable? = null

    /**
     * Rebuilt on every Splash render and restarted in onResume; it stays null until the first
     * Splash state arrives.
     */
    private var shakeAnimation: Animation? = null

    /**
     * Written by the state observer before each render and read by onResume, onPause and the bar
     * and theme overrides; it is false until a state is seen.
     */
    private var isNewYear: Boolean = false

    private fun openMain() {
        router.navigateTo(Screens.bottomNavigationScreen())
    }

    private fun openSplash() {
        router.navigateTo(Screens.welcomeScreen(analytics, "splash"))
    }

    /**
     * Each visual branch sets the visibility of both groupNewYear and groupDefault, so switching
     * modes never leaves the other layout showing.
     */
    private fun renderState(state: SplashState) {
        // SplashState is sealed, so the compiler requires every subtype to have a branch.
        when (state) {
            is SplashState.BottomNavigation -> openMain()
            is SplashState.Welcome -> openSplash()
            is SplashState.NewYearSplash -> {
                binding.container.setBackgroundColor(getColorFromResource(ru.drarerio.app.R.color.color_primary_dark))
                binding.showfallBack.isVisible = true
                binding.snowfallFront.isVisible = true
                binding.ivPlayPause.isVisible = state.isAuthorized
                // A running (not paused) state shows ic_header_favorites; a paused state shows
                // ic_play.
                binding.ivPlayPause.setImageResource(if (!state.isPaused) ru.drarerio.app.R.drawable.ic_header_favorites else ru.drarerio.app.R.drawable.ic_play)
                binding.ivPlayPause.setOnClickListener { viewModel.onCancelClick() }
                binding.divider.setBackgroundResource(ru.drarerio.app.R.drawable.background_divider_white)
                binding.posterImage.setBackgroundResource(ru.drarerio.app.R.drawable.background_popcorn_animation)
                backgroundAnimation = binding.posterImage.background as? AnimationDrawable
                binding.logoImage.setImageTintColor(Color.WHITE)
                binding.logoImage.setImageResource(ru.drarerio.app.R.drawable.ic_header_logo_rabbit)
                val countDown = state.countDown
                // The end listener is cleared before stop(), so halting the countdown cannot fire
                // onRetryClick.
                if (countDown == null || !countDown.isActive) {
                    binding.countdownView.setOnCountdownEndListener(null)
                    binding.countdownView.stop()
                    binding.containerCounter.isVisible = false
                } else {
                    binding.countdownView.setOnCountdownEndListener {
                        // The countdown may finish after the view is gone; this guard keeps the
                        // view model from being called then.
                        if (!isFragmentReady()) return@setOnCountdownEndListener
                        viewModel.onRetryClick()
                    }
                    binding.countdownView.start(countDown.remainingMillis)
                    binding.containerCounter.isVisible = true
                }
                // The greeting shows if any of fireworks, gift box or coupon is present.
                binding.tvHappyNewYear.isVisible = state.isFireworksPlaying || state.giftBox != null || state.coupon != null
                if (state.isFireworksPlaying) {
                    // Old listeners are removed first, so repeated renders do not stack callbacks
                    // that would each call onPrivacyClick when the animation ends.
                    binding.lottieFireworks.removeAllAnimatorListeners()
                    binding.lottieFireworks.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            if (!isFragmentReady()) return
                            viewModel.onPrivacyClick()
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit

                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                    binding.lottieFireworks.isVisible = true
                    // Playback starts only when idle, so a re-render during playback does not
                    // restart the fireworks from the first frame.
                    if (!binding.lottieFireworks.isAnimating) {
                        binding.lottieFireworks.playAnimation()
                    }
                } else {
                    binding.lottieFireworks.cancelAnimation()
                    binding.lottieFireworks.pauseAnimation()
                    binding.lottieFireworks.isVisible = false
                }
                if (state.giftBox == null) {
                    binding.lottieGiftBox.cancelAnimation()
                    binding.lottieGiftBox.pauseAnimation()
                    binding.lottieGiftBox.isVisible = false
                } else {
                    // Unlike the fireworks, the gift box is cancelled and played again on every
                    // render that carries a giftBox.
                    binding.lottieGiftBox.cancelAnimation()
                    binding.lottieGiftBox.removeAllAnimatorListeners()
                    binding.lottieGiftBox.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            if (!isFragmentReady()) return
                            viewModel.onTermsClick()
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit

                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                    // The frame range is reset only when either bound differs after converting the
                    // view's float frames to Int; for a segment 0..60 against a view at 0.0..60.0,
                    // nothing changes.
                    if (state.giftBox.segment.minFrame != binding.lottieGiftBox.minFrame.toInt() || state.giftBox.segment.maxFrame != binding.lottieGiftBox.maxFrame.toInt()) {
                        binding.lottieGiftBox.setMinAndMaxFrame(state.giftBox.segment.minFrame, state.giftBox.segment.maxFrame)
                    }
                    binding.lottieGiftBox.setOnClickListener {
                        viewModel.onSubscribeClick()
                        it.vibrateClick()
                    }
                    binding.lottieGiftBox.isVisible = true
                    binding.lottieGiftBox.playAnimation()
                }
                if (state.coupon != null) {
                    // isInvisible keeps the content's layout space while loading, after success or
                    // on error, so the card does not resize.
                    binding.containerCouponContent.isInvisible = state.coupon.isLoading || state.coupon.isSuccess || state.coupon.error != null
                    binding.cvCoupon.isVisible = true
                    binding.pbActivateCoupon.isVisible = state.coupon.isLoading
                    // frameCount is both the plural selector and the format argument; with 3, the
                    // form for three is chosen and 3 is inserted.
                    binding.descriptionText.text = resources.getQuantityString(ru.drarerio.app.R.plurals.date_day, state.frameCount, state.frameCount)
                    // During loading the button is both hidden and disabled, so it cannot start a
                    // second activation.
                    binding.btnActivateCoupon.isInvisible = state.coupon.isLoading
                    binding.btnActivateCoupon.isEnabled = !state.coupon.isLoading
                    binding.btnActivateCoupon.setOnClickListener { viewModel.onStartClick() }
                    // Success takes priority over an error; with neither, the text is empty and
                    // the view is hidden below.
                    binding.tvCouponMessage.text =
                        when {
                            state.coupon.isSuccess -> getString(ru.drarerio.app.R.string.subscription_connected)
                            state.coupon.error != null -> getString(state.coupon.error.titleRes)
                            else -> ""
                        }
                    binding.tvCouponMessage.isVisible = state.coupon.isSuccess || state.coupon.error != null
                } else {
                    binding.cvCoupon.isVisible = false
                }
                binding.groupNewYear.isVisible = true
                binding.groupDefault.isVisible = false
            }
            is SplashState.Splash -> {
                binding.showfallBack.isVisible = false
                binding.snowfallFront.isVisible = false
                binding.container.setBackgroundColor(getColorFromResource(ru.drarerio.app.R.color.background))
                binding.ivPlayPause.isVisible = false
                binding.containerCounter.isVisible = false
                if (!state.isGradientLogoEnabled) {
                    binding.backgroundImage.setImageTintColor(getColorFromResource(ru.drarerio.app.R.color.color_highlight_selector))
                }
                binding.backgroundImage.setImageResource(if (state.isGradientLogoEnabled) ru.drarerio.app.R.drawable.ic_header_logo_mirror else ru.drarerio.app.R.drawable.ic_header_logo_rabbit)
                if (state.isGradientLogoEnabled) {
                    // Builds a gradient from two parsed colors at offsets 0 and 1, at a 90 degree
                    // angle, then applies it to the title text.
                    val gradient = GradientBuilder.gradient()
                        .withColors(Color.parseColor("#00CCFF"), Color.parseColor("#D414FF"))
                        .withOffsets(0f, 1f)
                        .withAngle(90f)
                        .withStartPoint(1f, 1f)

                    gradient.applyToTextView(binding.tvTitle)
                } else {
                    binding.tvTitle.setTextColor(getColorFromResource(ru.drarerio.app.R.color.color_highlight_selector))
                }
                // Rotates the logo between -2 and 2 degrees about its centre, 150 ms per sweep,
                // reversing without end; one full left-right-left swing takes 300 ms.
                shakeAnimation =
                    RotateAnimation(
                        -2f,
                        2f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                    ).apply {
                        duration = 150L
                        repeatCount = Animation.INFINITE
                        repeatMode = Animation.REVERSE
                    }
                binding.groupNewYear.isVisible = false
                binding.groupDefault.isVisible = true
                // Started here for the first render and again in onResume after each pause.
                shakeAnimation?.let { binding.backgroundImage.startAnimation(it) }
            }
        }
    }

    /**
     * The whole list goes to consumeEvents before any toast is shown; each ShowError becomes a
     * short toast of its error title.
     */
    private fun showEvents(events: List<LaunchEvent>) {
        viewModel.consumeEvents(events)
        events.forEach { event ->
            when (event) {
                is LaunchEvent.ShowError -> showShortToast(event.error.titleRes)
            }
        }
    }

    private fun setupInsets() {
        // Pads the root by the navigation bar, status bar and display cutout insets, so content
        // stays clear of system UI.
        binding.container.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Resumes whichever animation belongs to the last rendered mode; onPause stops the same
        // one.
        if (this.isNewYear) {
            backgroundAnimation?.start()
        } else {
            shakeAnimation?.let { binding.backgroundImage.startAnimation(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        // Attached to the view lifecycle owner, not the fragment, so it follows the view's
        // creation and destruction.
        viewModel.screenRefresher.attach(viewLifecycleOwner)
        viewModel.state
            .asLiveData()
            .observe(viewLifecycleOwner) { state ->
                this.isNewYear = state is SplashState.NewYearSplash
                renderState(state)
            }
        viewModel.events
            .asLiveData()
            .observe(viewLifecycleOwner) { events -> showEvents(events) }
    }

    override fun isStatusBarStyleEnabled(): Boolean = true

    /**
     * Holiday mode draws on the dark primary color, so the light theme is dropped there even when
     * the base class would allow it.
     */
    override val isLightTheme: Boolean get() = super.isLightTheme && !this.isNewYear

    override fun isStatusBarColorEnabled(): Boolean = false

    override fun isNavigationBarColorEnabled(): Boolean = false

    /**
     * Likewise, light status bar icons are used only outside holiday mode and only when the base
     * class allows them.
     */
    override val shouldUseLightStatusBar: Boolean get() = super.shouldUseLightStatusBar && !this.isNewYear

    override fun onPause() {
        // Animations are stopped before super.onPause(), while the binding is still reachable.
        if (this.isNewYear) {
            backgroundAnimation?.stop()
        } else {
            binding.backgroundImage.clearAnimation()
        }
        super.onPause()
    }
}
