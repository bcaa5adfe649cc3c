/*
 * Defines the emoji reactions, each tying an emoji string to a Lottie animation resource, a still
 * frame and an optional playback frame range. fromEmoji resolves an incoming emoji string back to
 * its entry.
 */
package app.model

import ru.drarerio.app.R
import androidx.annotation.RawRes

/**
 * minFrame and maxFrame default to the extremes of Int, so an entry that omits one leaves that end
 * of the playback range open; only LIKE sets minFrame.
 */
enum class Reaction(
    val emoji: String,
    @RawRes val lottieResId: Int,
    /** The frame number of the representative static frame in the animation  */
    val staticFrame: Int,
    /** The first frame of Lottie animation to be shown */
    val minFrame: Int = Int.MIN_VALUE,
    /** The last frame of Lottie animation to be shown */
    val maxFrame: Int = Int.MAX_VALUE,
) {
    LIKE(
        emoji = "👍",
        lottieResId = R.raw.anim_like,
        minFrame = 70,
        staticFrame = 0
    ),
    DISLIKE(
        emoji = "👎",
        lottieResId = R.raw.anim_dislike,
        staticFrame = 0
    ),
    FIRE(
        emoji = "🔥",
        lottieResId = R.raw.anim_fire,
        staticFrame = 0
    ),
    /**
     * Here and in several entries below, maxFrame equals staticFrame, so playback ends on the same
     * frame used as the still image.
     */
    HEART(
        emoji = "❤️",
        lottieResId = R.raw.anim_heart,
        staticFrame = 76,
        maxFrame = 76
    ),
    RAGE(
        emoji = "😡",
        lottieResId = R.raw.anim_rage,
        staticFrame = 111,
        maxFrame = 111
    ),
    MIND_BLOW(
        emoji = "🤯",
        lottieResId = R.raw.anim_mind_blew,
        staticFrame = 29,
        maxFrame = 29
    ),
    JOY(
        emoji = "😂",
        lottieResId = R.raw.anim_joy,
        staticFrame = 0
    ),
    ZIPPER_FACE(
        emoji = "🤐",
        lottieResId = R.raw.anim_zipper_mouth_face,
        staticFrame = 120,
        maxFrame = 120
    ),
    UNAMUSED(
        emoji = "😒",
        lottieResId = R.raw.anim_unamused,
        staticFrame = 0
    ),
    STAR_STRUCK(
        emoji = "🤩",
        lottieResId = R.raw.anim_star_struck,
        staticFrame = 0
    ),
    FLUSHED(
        emoji = "😳",
        lottieResId = R.raw.anim_flushed_face,
        staticFrame = 83,
        maxFrame = 83
    ),
    CONCERNED(
        emoji = "😥",
        lottieResId = R.raw.anim_sad_but_relived,
        staticFrame = 188,
        maxFrame = 188
    ),
    CRY(
        emoji = "😢",
        lottieResId = R.raw.anim_loudly_crying_face,
        staticFrame = 61,
        maxFrame = 61
    ),
    GRIMACING(
        emoji = "😬",
        lottieResId = R.raw.anim_grimacing_face,
        staticFrame = 0,
    ),
    RELIEVED(
        emoji = "😌",
        lottieResId = R.raw.anim_relieved_face,
        staticFrame = 0
    ),
    THINKING_FACE(
        emoji = "🤔",
        lottieResId = R.raw.anim_thinking_face,
        staticFrame = 0
    ),
    ANXIOUS_WITH_SWEAT(
        emoji = "😰",
        lottieResId = R.raw.anim_face_with_open_mouth_sweat,
        staticFrame = 142,
        maxFrame = 142
    ),
    HEART_FACE(
        emoji = "🥰",
        lottieResId = R.raw.anim_smiling_face_with_hearts,
        staticFrame = 0
    ),
    /**
     * Unlike the other capped entries, the still frame 75 lies before the last frame 170, so
     * playback runs past the still frame.
     */
    VOMIT(
        emoji = "🤮",
        lottieResId = R.raw.anim_vomit,
        maxFrame = 170,
        staticFrame = 75
    ),
    FOLDED_HANDS(
        emoji = "🙏",
        lottieResId = R.raw.anim_folded_hands,
        staticFrame = 0
    ),
    HUG_FACE(
        emoji = "🤗",
        lottieResId = R.raw.anim_hugging_face,
        staticFrame = 0
    );

    companion object {
        /**
         * Compares emoji strings code point for code point, so a visually identical emoji with
         * different modifiers gives null.
         */
        fun fromEmoji(emoji: String): Reaction? = entries.find { it.emoji == emoji }
    }
}
