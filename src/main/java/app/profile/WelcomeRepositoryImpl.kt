/*
 * Supplies the fixed list of welcome screen items in display order, from find-and-mark-shows
 * through inviting friends. The list is built on the IO dispatcher, and every call returns the
 * same four items.
 */
package app.profile

import kotlinx.coroutines.Dispatchers
import app.env.WelcomeRepository
import app.welcome.model.WelcomeItem
import kotlinx.coroutines.withContext

class WelcomeRepositoryImpl() : WelcomeRepository {

    override suspend fun getCategories(): List<WelcomeItem> = provideWelcomeItems()

    private suspend fun provideWelcomeItems(): List<WelcomeItem> = withContext(Dispatchers.IO) {
        listOf(
            WelcomeItem.FIND_AND_MARK_TV_SHOWS, // 1st item
            WelcomeItem.MARK_EPISODES,      // 2nd item
            WelcomeItem.RATE_TV_SHOWS_AND_EPISODES,      // 3rd item
            WelcomeItem.FIND_AND_INVITE_FRIENDS  // 4th item
        )
    }
}
