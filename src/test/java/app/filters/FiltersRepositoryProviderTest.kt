package app.filters

import app.model.ContentListType
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The provider keeps one filter repository per list type and identifier, and none without an identifier. */
@RunWith(RobolectricTestRunner::class)
class FiltersRepositoryProviderTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun `repositories are shared by type and identifier, and every search tab has one`() {
        val provider = GlobalContext.get().get<FiltersRepositoryProvider>()
        val shows = provider.getRepository(ContentListType.SHOWS_SEARCH, "search-1", null)
        assertSame(shows, provider.getRepository(ContentListType.SHOWS_SEARCH, "search-1", null))
        assertNotSame(shows, provider.getRepository(ContentListType.SHOWS_SEARCH, "search-2", null))
        assertNotSame(shows, provider.getRepository(ContentListType.MOVIES_SEARCH, "search-1", null))
        assertNotSame(provider.getRepository(ContentListType.UNWATCHED, null, null), provider.getRepository(ContentListType.UNWATCHED, null, null))
        // The search screen's actors tab asks for its own, like shows and movies.
        provider.getRepository(ContentListType.ACTORS_SEARCH, "search-1", null)
    }
}
