/*
 * Calls the rating processor's reduce directly on states built from one fixed content id and two
 * emotions, and reads back the next state together with the events it sent. Only the event
 * callback is collected, and the other two get empty lambdas, so saves reach the tests only as
 * events.
 */
package ru.drarerio.app.ui.setrating

import app.ui.model.ContentId
import app.ui.model.UiEmotion
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ratingstate.SetRatingState

/**
 * The rules of the rate-and-pick-emotions sheet: a changed rating is saved, an unchanged one is
 * not, emotions mode follows, and emotions can only be toggled once the rating is read-only.
 */
class SetRatingProcessorTest {

    /**
     * Emotion 1 starts unselected with count 3, and emotion 2 starts selected with count 0. A
     * click on 1 can then be checked both by its count reaching 4 and by the saved ids covering
     * both emotions.
     */
    private val emotions = listOf(
        UiEmotion(id = 1, title = "Funny", emoji = "f", count = 3, isSelected = false),
        UiEmotion(id = 2, title = "Sad", emoji = "s", count = 0, isSelected = true),
    )

    /**
     * Odd ratings are off in every state. emotionsMode defaults to false, which the ignored-click
     * test treats as a rating still open to edits.
     */
    private fun state(current: Float, selected: Float, emotionsMode: Boolean = false) = SetRatingState(
        contentId = ContentId(7, ContentId.ContentType.SHOW),
        currentRating = current,
        selectedRating = selected,
        isOddRatingEnabled = false,
        emotions = emotions.toImmutableList(),
        isEmotionsModeEnabled = emotionsMode,
    )

    /**
     * A new event list for each call keeps each result's events apart from those of earlier
     * reduces.
     */
    private fun reduce(action: SetRatingAction, state: SetRatingState): Pair<SetRatingState, List<SetRatingEvent>> {
        val events = mutableListOf<SetRatingEvent>()
        val next = runBlocking {
            SetRatingProcessor.reduce(action, state, {}, { events += it }, {})
        }
        return next to events
    }

    @Test
    fun changedRatingIsSavedAndEmotionsModeOpens() {
        val (next, events) = reduce(SetRatingAction.OnSaveRatingClick, state(current = 0f, selected = 8f))
        assertEquals(listOf(SetRatingEvent.SaveRating(8f, true)), events)
        assertTrue(next.isEmotionsModeEnabled)
        assertTrue(next.isReadOnly)
    }

    @Test
    fun unchangedRatingSendsNothing() {
        val (_, events) = reduce(SetRatingAction.OnSaveRatingClick, state(current = 6f, selected = 6f))
        assertTrue(events.isEmpty())
    }

    @Test
    fun sliderOnlyMovesTheSelection() {
        val (next, events) = reduce(SetRatingAction.OnRatingChange(4f), state(current = 6f, selected = 6f))
        assertEquals(4f, next.selectedRating)
        assertTrue(next.isChanged)
        assertTrue(events.isEmpty())
    }

    @Test
    fun emotionClickIsIgnoredWhileTheRatingIsEditable() {
        val start = state(current = 6f, selected = 6f)
        val (next, events) = reduce(SetRatingAction.OnEmotionClick(1, true), start)
        assertEquals(start, next)
        assertTrue(events.isEmpty())
    }

    @Test
    fun emotionClickTogglesAndSavesAllSelectedIds() {
        val (next, events) = reduce(SetRatingAction.OnEmotionClick(1, true), state(6f, 6f, emotionsMode = true))
        // The saved list holds every selected id: the newly picked 1, followed by 2, which was
        // already selected.
        assertEquals(listOf(SetRatingEvent.SaveEmotions(listOf(1, 2))), events)
        assertTrue(next.emotions.first { it.id == 1 }.isSelected)
        assertEquals(4, next.emotions.first { it.id == 1 }.count)
        assertFalse(next.emotions.isEmpty())
    }
}
