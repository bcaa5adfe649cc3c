/*
 * Draws a circular random-choice button whose look and click handling depend on the enabled flag.
 * While enabled is false, the button shows an uppercase label under a repeating shimmer and
 * forwards clicks to onButtonClick. While it is true, the label is transparent, a looping dice
 * animation shows in the center, and clicks do nothing. The label and the dice stay composed in
 * both states; only their alpha changes.
 */
package ru.drarerio.app.ui.composables

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.defaultShimmerTheme
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer
import androidx.compose.material.ExperimentalMaterialApi
import app.widget.Typefaces
import java.util.Locale
import ru.drarerio.app.R

/**
 * Plays the dice_throw Lottie resource in an endless loop; the composition loads asynchronously,
 * so nothing is drawn until it is ready.
 */
@Composable
private fun DiceLottieAnimation() {
  val composition by rememberLottieComposition(
    spec = LottieCompositionSpec.RawRes(R.raw.dice_throw)
  )
  val progress by animateLottieCompositionAsState(
    composition,
    isPlaying = true,
    restartOnPlay = true,
    iterations = LottieConstants.IterateForever,
  )

  // Progress is passed as a lambda so the animated value is read at draw time instead of
  // recomposing this function every frame.
  LottieAnimation(
    composition,
    { progress },
    renderMode = RenderMode.HARDWARE,
  )
}

/**
 * The opt-in is needed because the Surface overload that takes onClick is an experimental Material
 * API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RandomChoice(enabled: Boolean, onButtonClick: () -> Unit) {

  Box(
    modifier = Modifier
      .fillMaxSize()
      .padding(16.dp)
      .wrapContentSize(),
  ) {

    // The shimmer applies only while enabled is false: after a 2000 ms delay, a band sweeps across
    // in 1200 ms and then restarts. With DstIn blending only the shader alpha counts, so the
    // content stays opaque at the band edges and fades to 50% at its center.
    Surface(
      onClick = {
        if (enabled) {
          // While enabled is true, taps still reach the Surface, but this early return drops them.
          return@Surface
        }
        onButtonClick()
      },
      modifier = Modifier
        .fillMaxSize()
        .wrapContentSize()
        .then(
          if (enabled) Modifier else Modifier.shimmer(
            rememberShimmer(
              shimmerBounds = ShimmerBounds.View,
              theme = defaultShimmerTheme.copy(
                animationSpec = infiniteRepeatable(
                  animation = tween(durationMillis = 1200, delayMillis = 2000, easing = LinearEasing),
                  repeatMode = RepeatMode.Restart,
                ),
                blendMode = BlendMode.DstIn,
                shaderColors = listOf(
                  Color.Unspecified.copy(alpha = 1.0f),
                  Color.Unspecified.copy(alpha = 0.5f),
                  Color.Unspecified.copy(alpha = 1.0f),
                ),
              ),
            )
          )
        ),
      shape = CircleShape,
      color = colorResource(R.color.random_unviewed_background),
      border = BorderStroke(
        width = 2.dp,
        color = colorResource(R.color.shimmerBaseColor)
      ),
      elevation = 0.dp,
    ) {

      // Alpha 0 hides the label but keeps its layout; Locale.ROOT keeps the uppercasing
      // independent of the device locale, and turning off font padding keeps the glyphs vertically
      // centered.
      Text(
        modifier = Modifier
          .fillMaxSize()
          .wrapContentSize()
          .align(Alignment.Center)
          .alpha(if (enabled) 0f else 1f),
        text = stringResource(R.string.a11y_random_choice_label).uppercase(Locale.ROOT),
        color = colorResource(R.color.shimmerBaseColor),
        textAlign = TextAlign.Center,
        fontFamily = FontFamily(Typefaces.SANS_SERIF_EXTRA_BLACK),
        fontSize = 16.sp,
        style = TextStyle.Default.copy(
          platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
      )

      // The 64 dp box minus 8 dp padding on each side leaves a 48 dp area for the dice, which is
      // visible only while enabled is true.
      Box(
        modifier = Modifier
          .size(64.dp)
          .alpha(if (enabled) 1f else 0f)
          .padding(8.dp)
          .align(Alignment.Center),
        contentAlignment = Alignment.Center,
      ) {
        DiceLottieAnimation()
      }

    }
  }

}
