/*
 * The tests open the show screen through Screens.tvShowScreen on the "new" tab router of a
 * signed-in ProgramRun. They drive it through bound views and taps, or through
 * fragment.viewModel.onAction. Each test checks both the view model's data state and what the test
 * server stores, read back through ProfileApi, ActivityApi or StubRpc calls. Loading is
 * asynchronous, so checks wait with run.idleUntil and assert its Boolean result. listTexts and
 * texts read the visible text of list rows. rowList and clickable search a row's view tree
 * depth-first.
 */
package ru.drarerio.app.ui.showhost.show

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import api.ProfileApi
import app.model.ShowWatchStatus
import api.EntityApi
import app.env.ActivityApi
import app.navigation.screens.Screens
import app.result.Success
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import app.ui.model.NoteItem
import org.robolectric.shadows.ShadowPopupMenu
import ru.drarerio.app.databinding.FragmentShowBinding
import android.content.Intent
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.databinding.DialogSetRatingBinding
import ru.drarerio.app.databinding.DialogSetShowWatchStatusBinding
import ru.drarerio.app.ui.setrating.SetRatingBottomSheetFragment
import ru.drarerio.app.ui.setrating.SetRatingViewModel
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus
import app.domain.ContentPosterItem
import app.network.SettingsStore
import app.ui.model.CheckAllSeasonItem
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.ItemContentPosterBinding
import ru.drarerio.app.databinding.ItemShowCheckSeasonBinding
import ru.drarerio.app.ui.common.rewatch.RewatchBottomSheetFragment
import java.util.concurrent.CountDownLatch
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.model.JustWatchFooterItem
import app.ui.model.ShowEpisodeItem
import ru.drarerio.app.databinding.ItemJustWatchProviderBinding
import ru.drarerio.app.databinding.ItemJustwatchFooterBinding

/** Texts of every row of [list], scrolled into view one by one. */
fun listTexts(run: ProgramRun, list: RecyclerView): List<String> = (0 until (list.adapter?.itemCount ?: 0)).flatMap { position ->
    list.scrollToPosition(position)
    // scrollToPosition alone does not bind the row; the holder exists only after a layout pass
    // while idling. The wait's result is ignored, so a row that never binds adds no texts through
    // the null-safe let and orEmpty.
    run.idleUntil(2_000) { list.findViewHolderForAdapterPosition(position) != null }
    list.findViewHolderForAdapterPosition(position)?.let { texts(it.itemView) }.orEmpty()
}

/** Texts of the visible TextViews under [view]. */
fun texts(view: View): List<String> = when {
    // A hidden view cuts off its whole subtree, so a VISIBLE child inside a GONE container is
    // never read.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    // Children are walked depth-first in child order, so texts come out in view-tree order.
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * U27 show page, U28 progress on it, U31 its rating: opened through Screens.tvShowScreen on the
 * New tab's router against the backend replacement, as alice.
 */
@RunWith(RobolectricTestRunner::class)
class ShowPageTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own started run, closed in
     * close().
     */
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    /**
     * The page counts as loaded once loadedEpisodesBySeason is non-empty. The wait is asserted, so
     * a page that never loads fails here rather than with a null deeper in the test.
     */
    private fun open(showId: Int): ShowFragment {
        val fragment = run.open<ShowFragment>(Screens.tvShowScreen(run.koin(), "test", showId, null), run.tabRouter("new"))
        assertTrue(run.idleUntil { data(fragment)?.loadedEpisodesBySeason?.isNotEmpty() == true })
        return fragment
    }

    /**
     * Null until uiState holds data: waits use ?. on it and later reads use !!.
     */
    private fun data(fragment: ShowFragment) = fragment.viewModel.uiState.value.toData()

    /**
     * Reads the show as the server holds it. The cast throws ClassCastException on any non-Success
     * result, which fails the test.
     */
    private fun profileShow(showId: Int) = (runBlocking { run.koin<ProfileApi>().fetchProfileShow(showId, false) } as Success).data

    /**
     * first throws NoSuchElementException when no relation of the show has emotionId.
     */
    private fun emotionSelected(showId: Int, emotionId: Int) =
        (runBlocking { run.koin<ActivityApi>().getEntityRelations(showId, EntityApi.EntityType.SHOW) } as Success)
            .data.first { it.id == emotionId }.isSelected

    /**
     * An episode counts as watched when the server returns a watch date for it.
     */
    private fun profileEpisodeWatched(id: Int) =
        (runBlocking { run.koin<ProfileApi>().fetchProfileEpisode(id) } as Success).data.watchDate != null

    @Test
    fun showPageShowsTheShowItsEpisodesAndCast() {
        val fragment = open(1)
        // The list takes the loaded state a little later than the view model, so it is read until the cast shows.
        val rv = FragmentShowBinding.bind(fragment.requireView()).rvInfo
        // The first read can come before the list takes the loaded state. The wait then rereads
        // until the cast name appears, and the assert message prints the last texts read.
        var shown = listTexts(run, rv)
        run.idleUntil { shown = listTexts(run, rv); "Ada Marlow" in shown }
        assertTrue(shown.toString(), "Harbor Lights" in shown && shown.any { "lighthouse keeper" in it } && "Ada Marlow" in shown)
        assertEquals(ShowWatchStatus.WATCHING, data(fragment)!!.watchStatus)
        assertEquals(2, data(fragment)!!.castContainer!!.data.size)
    }

    @Test
    fun watchStatusSheetPutsTheShowOnTheLaterList() {
        val fragment = open(3)
        // The sheet is shown the way the page shows it, with the current watch status, under the
        // fragment's child fragment manager.
        SetShowWatchStatusBottomSheetFragment.newInstance(3, true, data(fragment)!!.watchStatus, true)
            .show(fragment.childFragmentManager, ShowFragment::class.java.simpleName)
        val sheet = run.await<SetShowWatchStatusBottomSheetFragment>()
        DialogSetShowWatchStatusBinding.bind(sheet.requireView()).cardFive.performClick()
        // The check runs twice, once for WILL in the view model and once for WILL in the stored
        // profile show.
        assertTrue(run.idleUntil { data(fragment)?.watchStatus == ShowWatchStatus.WILL })
        assertEquals(ApiShowWatchStatus.WILL, profileShow(3).watchStatus)
    }

    @Test
    fun checkingASeasonMarksItsAiredEpisodesWatched() {
        val fragment = open(1)
        fragment.viewModel.onAction(ShowEvent.SelectSeason(2))
        val list = FragmentShowBinding.bind(fragment.requireView()).rvInfo
        // SelectSeason(2) rebuilds the items, so the test waits until the check-all row belongs to
        // season 2 before taking its index.
        assertTrue(run.idleUntil { data(fragment)?.items?.any { it is CheckAllSeasonItem && it.seasonNumber == 2 } == true })
        val index = data(fragment)!!.items.indexOfFirst { it is CheckAllSeasonItem }
        // The scroll sits inside the wait so it is retried each round until the holder at that
        // index is bound.
        assertTrue(run.idleUntil { list.scrollToPosition(index); list.findViewHolderForAdapterPosition(index) != null })
        ItemShowCheckSeasonBinding.bind(list.findViewHolderForAdapterPosition(index)!!.itemView).checkButton.performClick()
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(2131361972).performClick()
        // Episode 106 is awaited, then 105 and 108 are read once. Episode 108 must stay unwatched,
        // which is the "aired" part of the test's name.
        assertTrue(run.idleUntil { profileEpisodeWatched(106) })
        assertTrue(profileEpisodeWatched(105))
        assertTrue(!profileEpisodeWatched(108))
    }

    @Test
    fun openingTheShowPageKeepsTheShowInTheUsersList() {
        val fragment = open(1)
        // The watch status comes with the list check, which read the membership.
        assertTrue(run.idleUntil { data(fragment)?.watchStatus == ShowWatchStatus.WATCHING })
        val rpc = StubRpc(run.server)
        // StubRpc signs in on its own and asks the server about list membership. A null answer
        // makes ?. give null, and assertEquals(true, …) then fails.
        assertEquals(true, rpc.call(rpc.token("alice", "password1")!!, "user.ListIsIn", """{"listId":1,"showId":1}""")?.asBoolean)
    }

    @Test
    fun watchCountOnThePosterOpensTheRewatchSheet() {
        // PRO is set before the page opens, so the poster's counter opens the rewatch sheet.
        // Without PRO, as changingTheWatchCountAsksANonProUserForPro shows, the model sends the
        // PRO dialog effect instead.
        run.koin<SettingsStore>().setPro(true)
        val fragment = open(2)
        val list = FragmentShowBinding.bind(fragment.requireView()).rvInfo
        val index = data(fragment)!!.items.indexOfFirst { it is ContentPosterItem }
        assertTrue(run.idleUntil { list.scrollToPosition(index); list.findViewHolderForAdapterPosition(index) != null })
        ItemContentPosterBinding.bind(list.findViewHolderForAdapterPosition(index)!!.itemView).btnWatchStatusCounter.performClick()
        // Nothing else is asserted; the test rests on run.await finding the rewatch sheet.
        run.await<RewatchBottomSheetFragment>()
    }

    @Test
    fun ratingSheetSavesTheShowsRatingAndEmotion() {
        val fragment = open(1)
        fragment.viewModel.onAction(ShowEvent.OnRatingBarClick)
        val sheet = run.await<SetRatingBottomSheetFragment>()
        val sheetModel = sheet.getViewModel<SetRatingViewModel>()
        sheetModel.onRatingChange(3f)
        run.idle(300)
        DialogSetRatingBinding.bind(sheet.requireView()).saveButton.performClick()
        assertTrue(run.idleUntil { data(fragment)?.userInfo?.userRating == 3f })
        // The rating is checked on the page first and then as the server stores it.
        assertTrue(run.idleUntil { profileShow(1).rating == 3f })
        // The sheet stays open for the emotions; a picked one is saved at once.
        val emotion = data(fragment)!!.emotions.first { !it.isSelected }
        sheetModel.onEmotionClick(emotion.id, true)
        assertTrue(run.idleUntil { emotionSelected(1, emotion.id) })
    }

    @Test
    fun ratingAShowNotWatchedKeepsTheRatingThroughTheReloadOfItsMoveToWatching() {
        val fragment = open(3)
        assertEquals(ShowWatchStatus.NOT_WATCHING, data(fragment)!!.watchStatus)
        val watchers = data(fragment)!!.countWatchersItem
        // The page's reload after the move to WATCHING reads the show before the rating is stored,
        // and its answer comes after the rating's.
        val reloadAnswer = CountDownLatch(1)
        run.server.holdAnswer("profile.Show", "manage.RateShow", reloadAnswer)
        fragment.viewModel.onAction(ShowEvent.OnSetRatingClicked(4f))
        // A userRatingBackup of 4 shows the page holds the rating while the reload's answer is
        // held. Only then is the latch released.
        assertTrue(run.idleUntil { data(fragment)?.userInfo?.userRatingBackup == 4f })
        reloadAnswer.countDown()
        // The reload's answer has landed once the page counts alice among the watchers.
        assertTrue(run.idleUntil { data(fragment)?.countWatchersItem != watchers })
        assertEquals(ShowWatchStatus.WATCHING, data(fragment)!!.watchStatus)
        // That reload read the show before the rating was stored, yet the page keeps 4 rather than
        // taking the reload's older rating.
        assertEquals(4f, data(fragment)!!.userInfo!!.userRating)
        assertEquals(4f, profileShow(3).rating)
    }

    @Test
    fun changingTheWatchCountAsksANonProUserForPro() {
        // The view model comes straight from Koin with parameters 2 and null, with no fragment.
        // This run never sets PRO, and the assert message prints the state if data never arrives.
        val model = GlobalContext.get().get<ShowViewModel> { parametersOf(2, null) }
        assertTrue(model.uiState.value.toString(), run.idleUntil { model.uiState.value.toData() != null })
        model.onAction(ShowEvent.OnRewatchButtonClick)
        // withTimeout throws TimeoutCancellationException if no effect comes within 5 seconds,
        // which fails the test.
        val effect = runBlocking { withTimeout(5_000) { model.effects.first() } }
        assertEquals(ShowDialogEffect.RequiredProForChangeWatchedCountDialog, effect)
    }

    @Test
    fun noteMenuDeletesTheShowsNote() {
        val fragment = open(1)
        val list = FragmentShowBinding.bind(fragment.requireView()).rvInfo
        assertTrue(run.idleUntil { data(fragment)?.items?.any { it is NoteItem } == true })
        val index = data(fragment)!!.items.indexOfFirst { it is NoteItem }
        assertTrue(run.idleUntil { list.scrollToPosition(index); list.findViewHolderForAdapterPosition(index) != null })
        // clickable returns the first view with its own click listener, the row root before its
        // children.
        clickable(list.findViewHolderForAdapterPosition(index)!!.itemView)!!.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly through the shadow with the delete item, without
        // a tap on the menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.newsMenuDeleteNote))
        assertTrue(run.idleUntil { data(fragment)?.noteItem == null })
        assertTrue(run.idleUntil { profileShow(1).note == null })
    }

    @Test
    fun whereToWatchLinkOpensOutsideTheApp() {
        val fragment = open(1)
        val list = FragmentShowBinding.bind(fragment.requireView()).rvInfo
        // The links row comes with its own call, possibly after the rest of the page.
        assertTrue(run.idleUntil { data(fragment)?.items?.any { it.javaClass.simpleName == "JustWatchLinks" } == true })
        val index = data(fragment)!!.items.indexOfFirst { it.javaClass.simpleName == "JustWatchLinks" }
        assertTrue(run.idleUntil { list.scrollToPosition(index); list.findViewHolderForAdapterPosition(index) != null })
        // rowList returns the first RecyclerView depth-first inside the row, which holds the
        // provider cards.
        val buttons = rowList(list.findViewHolderForAdapterPosition(index)!!.itemView)!!
        assertTrue(run.idleUntil { buttons.findViewHolderForAdapterPosition(0) != null })
        val card = buttons.findViewHolderForAdapterPosition(0)!!.itemView
        // The provider's logo and, in the row below, the JustWatch logo show.
        assertTrue(card.height > 0)
        assertTrue(run.idleUntil { ItemJustWatchProviderBinding.bind(card).ivLogo.drawable != null })
        val footer = data(fragment)!!.items.indexOfFirst { it is JustWatchFooterItem }
        assertTrue(run.idleUntil { list.scrollToPosition(footer); list.findViewHolderForAdapterPosition(footer) != null })
        assertTrue(ItemJustwatchFooterBinding.bind(list.findViewHolderForAdapterPosition(footer)!!.itemView).ivLogoJustWatch.height > 0)
        // Scrolling to the footer can detach the card. The test scrolls back and waits until the
        // card is attached and laid out, because run.tap goes through the window.
        assertTrue(run.idleUntil { list.scrollToPosition(index); card.isAttachedToWindow && card.height > 0 })
        run.tap(card)
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is read into started inside the
        // wait until one is there.
        assertTrue(run.idleUntil { started = shadowOf(run.activity).nextStartedActivity; started != null })
        assertEquals("https://north-channel.example.test/harbor-lights", started!!.data.toString())
    }

    @Test
    fun withAnEpisodeOnTopThePinnedSeasonsRowShowsAndListsAnotherSeason() {
        val fragment = open(1)
        val binding = FragmentShowBinding.bind(fragment.requireView())
        val index = data(fragment)!!.items.indexOfFirst { it is ShowEpisodeItem }
        (binding.rvInfo.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        assertTrue(run.idleUntil { binding.containerInfoSeasons.visibility == View.VISIBLE })
        // Chips are taken from rvSeasons' attached children. The first one whose visible texts
        // contain "2" is tapped.
        val chip = (0 until binding.rvSeasons.childCount).map { binding.rvSeasons.getChildAt(it) }
            .first { "2" in texts(it) }
        run.tap(chip)
        // Every episode item must then be from season 2, and at least one must exist.
        assertTrue(run.idleUntil { data(fragment)!!.items.filterIsInstance<ShowEpisodeItem>().let { it.isNotEmpty() && it.all { e -> e.seasonNumber == 2 } } })
    }

    @Test
    fun withTheFirstSeasonAllWatchedThePageOpensOnTheNextSeason() {
        // alice has watched all of season 1 of show 1 and none of season 2.
        val fragment = open(1)
        val seasons = data(fragment)!!.seasonsItem!!
        // Exactly one season is selected, and it is season 2.
        assertEquals(listOf(2), seasons.seasons.filter { it.isSelected }.map { it.seasonNumber })
        assertEquals(2, seasons.selectedSeason.seasonNumber)
        assertTrue(data(fragment)!!.items.filterIsInstance<ShowEpisodeItem>().let { it.isNotEmpty() && it.all { e -> e.seasonNumber == 2 } })
        val rv = FragmentShowBinding.bind(fragment.requireView()).rvInfo
        var shown = listTexts(run, rv)
        run.idleUntil { shown = listTexts(run, rv); "New Ferry" in shown }
        // The page shows a season 2 episode title and no season 1 title.
        assertTrue(shown.toString(), "New Ferry" in shown && "The First Light" !in shown)
    }

    /**
     * A RecyclerView is returned as itself. Otherwise children are searched depth-first, and null
     * means none was found, which the !! at the call site turns into a failure.
     */
    private fun rowList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { rowList(view.getChildAt(it)) }
        else -> null
    }

    private fun clickable(view: View): View? = when {
        view.hasOnClickListeners() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) }
        else -> null
    }
}
