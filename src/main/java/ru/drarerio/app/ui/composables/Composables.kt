/*
 * Shows a set of emotion chips: EmotionsGroup turns each UiEmotion into an EmojiChip and lays them
 * out in either a horizontally scrolling LazyRow or a wrapping FlowRow. Each EmojiChip takes its
 * border, container and text colors from the emotion's isSelected flag. It shows either the count
 * with a leading icon or only the icon. A click whose handler returns false plays haptic feedback
 * and may start a scale bounce. The chip's isAnimating state is passed to LottieEmoji as
 * isPlaying, so the bounce and the Lottie clip start from the same click, while LottieEmoji holds
 * a still frame the rest of the time.
 */
package ru.drarerio.app.ui.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.ui.fragment.formatCount
import kotlinx.collections.immutable.ImmutableList
import app.ui.model.UiEmotion
import app.model.Reaction

/**
 * Defaults are evaluated in order, so selectedTextColor follows selectedBorderColor,
 * containerColor follows backgroundColor and selectedBorderWidth follows borderWidth unless
 * passed; alternativeColors only switches which resources those defaults read. The modifier
 * parameter is used only by the non-scrolling FlowRow branch.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EmotionsGroup(
    modifier: Modifier = Modifier.padding(16.dp),
    scrollable: Boolean,
    showTitles: Boolean,
    showCount: Boolean,
    onEmotionClick: (UiEmotion) -> Boolean,
    emotions: ImmutableList<UiEmotion>,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
    alternativeColors: Boolean = false,
    backgroundColor: Color = colorResource(if (alternativeColors) 2131099745 else 2131099743),
    borderColor: Color = colorResource(if (alternativeColors) 2131099838 else 2131099837),
    selectedBorderColor: Color = colorResource(if (alternativeColors) 2131099732 else 2131099730),
    borderWidth: Dp = 1.dp,
    selectedBorderWidth: Dp = borderWidth,
    textColor: Color = colorResource(if (alternativeColors) 2131100665 else 2131100663),
    selectedTextColor: Color = selectedBorderColor,
    containerColor: Color = backgroundColor,
    selectedContainerColor: Color = colorResource(if (alternativeColors) 2131099676 else 2131099675),
) {
    // One chip per emotion, keyed by its emoji
    fun createItems(): List<Pair<String, @Composable () -> Unit>> = emotions.map { emotion ->
        emotion.emoji to @Composable {
            // Every chip gets the same group-wide colors and widths; the Boolean from
            // onEmotionClick is returned unchanged, and EmojiChip plays its click feedback only
            // when it is false.
            EmojiChip(
                modifier = Modifier.wrapContentWidth(),
                onClick = {
                    onEmotionClick(emotion)
                },
                emotion = emotion,
                showCount = showCount,
                showTitle = showTitles,
                containerColor = containerColor,
                selectedContainerColor = selectedContainerColor,
                borderWidth = borderWidth,
                selectedBorderWidth = selectedBorderWidth,
                borderColor = borderColor,
                selectedBorderColor = selectedBorderColor,
                textColor = textColor,
                selectedTextColor = selectedTextColor,
            )
        }
    }

    // With titles, chips are spaced 24dp apart, otherwise 8dp; they are centered only in the
    // wrapped layout with titles, and start-aligned in every other case.
    val horizontalArrangement = Arrangement.spacedBy(
        (if (showTitles) 24 else 8).dp,
        if (!scrollable && showTitles) Alignment.CenterHorizontally else Alignment.Start,
    )

    if (scrollable)
        // Items are keyed by emoji, so emoji values must be unique within emotions, because
        // LazyRow requires distinct keys.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = contentPadding,
            horizontalArrangement = horizontalArrangement,
        ) {
            // map is used only to register one item per pair; its result list is discarded.
            createItems().map { pair ->
                item(key = pair.first) {
                    pair.second()
                }
            }
        }
    else
        FlowRow(
            modifier = modifier.wrapContentHeight().padding(contentPadding),
            horizontalArrangement = horizontalArrangement,
            verticalArrangement = Arrangement.spacedBy((if (showTitles) 24 else 0).dp, Alignment.Top),
            maxItemsInEachRow = 5,
        ) {
            // At most five chips per row, so seven emotions wrap into rows of 5 and 2; rows are
            // 24dp apart with titles and touch without them.
            createItems().forEach {
                it.second()
            }
        }
}

/**
 * A composable function that displays an icon or text (emoji) content within the chip.
 *
 * @param modifier The [Modifier] to be applied to the chip.
 * @param onClick Callback function when the chip is clicked; when it returns false the click feedback is played.
 * @param containerColor The color used for the chip's background when the emotion is not selected.
 * @param borderWidth The width of the border when the emotion is not selected.
 * @param selectedBorderWidth The width of the border when the emotion is selected.
 */
@Composable
fun EmojiChip(
    modifier: Modifier = Modifier,
    onClick: () -> Boolean,
    emotion: UiEmotion,
    showCount: Boolean,
    showTitle: Boolean,
    containerColor: Color = colorResource(2131099743),
    selectedContainerColor: Color = colorResource(2131099675),
    borderWidth: Dp = 1.dp,
    selectedBorderWidth: Dp = borderWidth,
    borderColor: Color = colorResource(2131099836),
    selectedBorderColor: Color = colorResource(2131099730),
    textColor: Color = colorResource(2131100663),
    selectedTextColor: Color = selectedBorderColor,
) {
    // Drives Modifier.scale on the chip; it rests at 1 and is remembered without a key, so it
    // survives changes to emotion.
    val scale = remember { Animatable(1f) }
    // Recomputed only when the emoji changes; a null result means no Lottie reaction exists, and
    // the emoji is drawn as plain text instead.
    val reaction = remember(emotion.emoji) { Reaction.fromEmoji(emotion.emoji) }
    // Read both by the bounce effect below and by LottieEmoji as isPlaying.
    var isAnimating by remember { mutableStateOf(false) }
    val hapticFeedback = LocalHapticFeedback.current

    // Short bounce of the chip when the emotion gets picked
    LaunchedEffect(isAnimating) {
        // The effect restarts on every change of isAnimating but only bounces when it became true
        // and no scale animation is running: 200ms up to 1.1, then 250ms back to 1, 450ms in all.
        if (!isAnimating || scale.isRunning) return@LaunchedEffect
        scale.animateTo(1.1f, tween(200, easing = FastOutSlowInEasing))
        scale.animateTo(1f, tween(250, easing = FastOutSlowInEasing))
    }

    // The icon is 32dp when titles are shown and 20dp otherwise.
    val iconSize = if (showTitle) 32.dp else 20.dp

    // Keeps the icon at least 28dp wide and adds 8dp padding on all sides only when titles are
    // shown.
    @Composable
    fun createBox(
        content: @Composable () -> Unit,
    ) = Box(
        Modifier.widthIn(min = 28.dp).padding(
            vertical = (if (showTitle) 8 else 0).dp,
            horizontal = (if (showTitle) 8 else 0).dp,
        ),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }

    @Composable
    fun createIcon() {
        // Falls back to the raw emoji text, at the same size, when there is no Reaction.
        reaction?.let {
            LottieEmoji(
                modifier = Modifier.size(iconSize),
                emoji = it,
                isPlaying = isAnimating,
            )
        } ?: Text(text = emotion.emoji, modifier = Modifier.size(iconSize))
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The chip is at least 60dp wide and at least the minimum touch size. The icon appears
        // exactly once: as leadingIcon beside the count when count is nonzero and showCount is
        // set, otherwise inside the label.
        AssistChip(
            modifier = modifier.widthIn(min = 60.dp).minimumInteractiveComponentSize().scale(scale.value),
            leadingIcon = if (emotion.count != 0 && showCount) {
                { createIcon() }
            } else null,
            shape = CircleShape,
            border = AssistChipDefaults.assistChipBorder(
                enabled = true,
                borderWidth = if (emotion.isSelected) selectedBorderWidth else borderWidth,
                borderColor = if (emotion.isSelected) selectedBorderColor else borderColor,
            ),
            colors = AssistChipDefaults.assistChipColors(
                containerColor = if (emotion.isSelected) selectedContainerColor else containerColor,
            ),
            onClick = {
                if (!onClick()) {
                    // Reached only when onClick returns false. isAnimating becomes true if the
                    // emotion was unselected at this composition and false if it was selected, so
                    // the bounce and the Lottie play happen only when picking an unselected
                    // emotion.
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    isAnimating = !emotion.isSelected
                }
            },
            label = {
                if (emotion.count != 0 && showCount) {
                    // The count takes the selected text color when the emotion is selected.
                    Text(
                        text = emotion.count.formatCount(withDelimiter = true),
                        color = if (emotion.isSelected) selectedTextColor else textColor,
                    )
                } else {
                    createBox {
                        createIcon()
                    }
                }
            },
        )
        if (showTitle) {
            // The title always uses the unselected textColor, whatever the selection state.
            Text(
                text = emotion.title,
                modifier = Modifier.padding(top = 4.dp),
                color = textColor,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Plays the reaction's Lottie clip from minFrame to maxFrame while isPlaying is true. The rest of
 * the time it shows the reaction's staticFrame, and it stays invisible until that frame is known.
 */
@Composable
fun LottieEmoji(
    modifier: Modifier = Modifier,
    emoji: Reaction,
    isPlaying: Boolean,
) {
    // The composition loads asynchronously from the raw resource and stays null until then.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(emoji.lottieResId))
    var idleProgress by remember { mutableStateOf<Float?>(null) }

    // Resolve the still frame once the composition is loaded
    LaunchedEffect(composition) {
        // idleProgress is computed only once, from the first loaded composition, turning
        // staticFrame into the progress fraction that LottieAnimation expects.
        if (composition != null && idleProgress == null) {
            val loadedComposition = composition ?: return@LaunchedEffect
            idleProgress = loadedComposition.getProgressForFrame(emoji.staticFrame.toFloat())
        }
    }

    // restartOnPlay makes every play start at minFrame, runs once, and the clip includes
    // maxFrame. Immediately means that when isPlaying turns false the animation stops at once and
    // does not finish the clip.
    val animatedProgress by animateLottieCompositionAsState(
        composition,
        isPlaying = isPlaying,
        restartOnPlay = true,
        clipSpec = LottieClipSpec.Frame(emoji.minFrame, emoji.maxFrame, true),
        iterations = 1,
        cancellationBehavior = LottieCancellationBehavior.Immediately,
    )

    // null until the still frame is known; while playing it follows the clip's animated progress,
    // and otherwise it returns to the still frame.
    val progress = remember(idleProgress, isPlaying, animatedProgress) {
        if (idleProgress == null) null else if (isPlaying) animatedProgress else idleProgress
    }

    // Hidden until the still frame is known
    LottieAnimation(
        modifier = modifier.alpha(if (progress == null) 0f else 1f),
        composition = composition,
        renderMode = RenderMode.HARDWARE,
        progress = { progress ?: 0f },
    )
}
