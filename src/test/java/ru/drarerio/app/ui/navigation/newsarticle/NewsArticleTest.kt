/*
 * Opens the news article screen directly in a signed-in run, then checks either the view model's
 * state or the HTML handed to the WebView. The state helper reaches the fragment's view model by
 * reflection on its delegate field and returns its current state. Three cases are covered: a known
 * article with its related news, an article whose video embed must be framed rather than shown as
 * text, and an unknown id.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import app.navigation.screens.Screens
import android.webkit.WebView
import org.jsoup.Jsoup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ProgramRun

/**
 * U20: a news article opened from the New tab, with its related news; a video embed shows as the
 * page's video block; an unknown id gives the failure state.
 */
@RunWith(RobolectricTestRunner::class)
class NewsArticleTest {
    private lateinit var run: ProgramRun

    @After
    fun stop() = run.close()

    /**
     * Reading the Lazy's value creates the view model if the fragment has not used it yet.
     */
    private fun NewsArticleFragment.state(): NewsArticleState =
        (javaClass.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }.get(this) as Lazy<*>)
            .value.let { (it as NewsArticleViewModel).state.value }

    @Test
    fun articleShowsWithRelatedNews() {
        run = ProgramRun("alice", "password1").start()
        // Article 1 with its slug; the screen is pushed straight away, with no tap in the New tab.
        val article = run.open<NewsArticleFragment>(Screens.newsArticleScreen(run.koin(), "test", 1, "harbor-lights-renewed"))
        assertTrue("state: ${article.state()}", run.idleUntil { article.state() is NewsArticleState.Data })
        val data = article.state() as NewsArticleState.Data
        assertEquals("Harbor Lights renewed for a third season", data.newsArticle.title)
        // news 3 shares the "shows" category
        assertEquals(listOf(3), data.relatedNews.map { it.id })
    }

    @Test
    fun videoEmbedShowsAsVideoNotText() {
        run = ProgramRun("alice", "password1").start()
        val article = run.open<NewsArticleFragment>(Screens.newsArticleScreen(run.koin(), "test", 2, "northbound-first-look"))
        val web = article.requireView().findViewById<WebView>(ru.drarerio.app.R.id.webView)
        // Robolectric's WebView records the last loadDataWithBaseURL call instead of rendering;
        // the recorded value is null until the screen hands over its page.
        assertTrue(run.idleUntil { shadowOf(web).lastLoadDataWithBaseURL != null })
        val page = Jsoup.parse(shadowOf(web).lastLoadDataWithBaseURL.data)
        // the embed is framed in the video container, before the article text
        assertEquals("https://www.youtube.com/embed/northbound", page.select(".video-container > iframe.video").attr("src"))
        // Body text leaves out attributes, so the embed address may appear only in the iframe's
        // src and never as article text.
        assertTrue(page.body().text(), !page.body().text().contains("youtube"))
    }

    @Test
    fun unknownArticleGivesFailure() {
        run = ProgramRun("alice", "password1").start()
        // Id 999 with no slug; the server has no such article.
        val article = run.open<NewsArticleFragment>(Screens.newsArticleScreen(run.koin(), "test", 999, null))
        assertTrue("state: ${article.state()}", run.idleUntil { article.state() is NewsArticleState.Failure })
    }
}
