package app.welcome.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.drarerio.app.R

/**
 * One onboarding slide: its text and picture. WelcomeItemFragment restores an item by name, so
 * renaming a constant breaks a saved page.
 */
enum class WelcomeItem(
    @StringRes val textRes: Int,
    @DrawableRes val imageRes: Int,
) {
    FIND_AND_MARK_TV_SHOWS(R.string.welcome_find_and_mark_tv_shows, R.drawable.img_welcome_find_and_mark_tv_shows),
    MARK_EPISODES(R.string.welcome_mark_episodes, R.drawable.img_welcome_mark_episodes),
    RATE_TV_SHOWS_AND_EPISODES(R.string.welcome_rate_tv_shows_and_episodes, R.drawable.img_welcome_rate_tv_shows_and_episodes),
    FIND_AND_INVITE_FRIENDS(R.string.welcome_find_and_invite_friends, R.drawable.img_welcome_find_and_invite_friends),
}
