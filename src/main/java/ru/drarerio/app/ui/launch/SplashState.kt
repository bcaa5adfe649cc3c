/*
 * Models the states of the launch screen: a plain splash, a holiday splash with countdown, gift
 * box and coupon sub-states, and two parameterless states. The holiday state starts from its
 * factory, which takes the current clock reading for the countdown and leaves the first-run and
 * authentication flags unknown. Whether it may show is derived from those flags, the delay and the
 * pause flag together. The gift box turns a click count into the animation frame range to play.
 */
package ru.drarerio.app.ui.launch

import app.mvi.UiState
import java.time.LocalDateTime
import java.time.Month
import java.time.Year
import java.time.ZoneOffset
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface SplashState : UiState {

    data class Splash(
        val isGradientLogoEnabled: Boolean,
    ) : SplashState

    data class NewYearSplash(
        val isFirstRun: Boolean?,
        val isAuthorized: Boolean,
        val isUserAuthenticated: Boolean?,
        val delay: Delay?,
        val isPaused: Boolean,
        val countDown: CountDown?,
        val isFireworksPlaying: Boolean,
        val giftBox: GiftBox?,
        val coupon: Coupon?,
    ) : SplashState {

        /**
         * Stays false until both nullable flags are known and the delay has reached ENDED; a null
         * delay counts as not ended.
         */
        val shouldShow = isFirstRun != null && isUserAuthenticated != null && delay == Delay.ENDED && !isPaused

        val frameCount = 14
        /**
         * Any non-null countdown selects 2000 ms, even one whose remaining time is zero.
         */
        val frameIntervalMillis = if (countDown != null) 2_000L else 1_000L

        companion object Factory {
            /**
             * Starts with unknown first-run and authentication flags and no delay, so shouldShow
             * is false at first.
             */
            fun create(isAuthorized: Boolean) = NewYearSplash(
                isFirstRun = null,
                isAuthorized = isAuthorized,
                isUserAuthenticated = null,
                delay = null,
                isPaused = false,
                countDown = CountDown.Timer.create(),
                isFireworksPlaying = false,
                giftBox = null,
                coupon = null,
            )
        }

        enum class Delay {
            STARTED,
            ENDED,
        }

        data class GiftBox(
            val isAnimating: Boolean,
            val clickCount: Int,
        ) {
            private val maxClicks = 5
            private val startFrame = 17
            private val endFrame = 54
            private val loopFrame = 17

            /**
             * Runs before currentFrame is initialised, so any read of currentFrame here sees 0.
             */
            val segment: Segment = Segment(
                minFrame = clickCount.frameFor(isStart = true),
                maxFrame = clickCount.frameFor(isStart = false),
            )

            val isMaxClicks = clickCount >= maxClicks

            // Each click advances the animation segment by 4 frames, capped at the end frame.
            private fun Int.frameFor(isStart: Boolean) = when {
                // Zero or negative clicks give the segment 0..17.
                this <= 0 -> if (isStart) currentFrame else startFrame
                // Five or more clicks replay the loop range 17..54.
                this >= maxClicks -> if (isStart) loopFrame else endFrame
                else -> {
                    // The start lags one click behind the end; for example, 2 clicks give
                    // 17+1*4=21 to 17+2*4=25, and 4 clicks give 29..33.
                    val progress = if (isStart) this - 1 else this
                    (loopFrame + progress * 4).coerceAtMost(endFrame)
                }
            }

            data class Segment(
                val minFrame: Int,
                val maxFrame: Int,
            )

            private var currentFrame = 0
        }

        data class CountDown(
            val currentTimeMillis: Long?,
            val newYearTimeMillis: Long?,
        ) {
            /**
             * Zero when either time is missing; it is negative once the target has passed, so
             * isActive is false in both cases.
             */
            val remainingMillis = if (currentTimeMillis != null && newYearTimeMillis != null) {
                newYearTimeMillis - currentTimeMillis
            } else {
                0L
            }

            val isActive = remainingMillis > 0

            companion object Timer {

                fun create() = CountDown(
                    currentTimeMillis = currentTimeMillis(),
                    newYearTimeMillis = computeNewYearMillis()
                )

                /**
                 * Reads local wall-clock time as if it were UTC; the New Year bounds use the same
                 * conversion, so comparisons stay consistent.
                 */
                fun currentTimeMillis(): Long = LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli()

                // Only counts down between December 25 and the following New Year.
                private fun computeNewYearMillis(): Long? {
                    val now = currentTimeMillis()
                    val year = Year.now().value
                    val range = LongRange(
                        LocalDateTime.of(year, Month.DECEMBER.value, 25, 0, 0, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli(),
                        LocalDateTime.of(year + 1, Month.JANUARY.value, 1, 0, 0, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli(),
                    )
                    // The range includes both ends, so exactly at midnight on January 1 the
                    // countdown exists with zero remaining.
                    return if (now in range) range.last else null
                }
            }
        }

        data class Coupon(
            val isLoading: Boolean,
            val isSuccess: Boolean,
            val error: GenericError?,
        )
    }

    data object Welcome : SplashState

    data object BottomNavigation : SplashState
}
