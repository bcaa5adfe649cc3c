package app.utils

import android.app.Activity
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The in-app review prompt as the program gets it from Koin (App starts it): a user who installed the app less
 * than two days ago is not asked, and the pending review source waits for a finished flow.
 */
@RunWith(RobolectricTestRunner::class)
class ReviewPromptTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun newUserIsNotAskedAndThePendingSourceWaits() {
        val prompter = GlobalContext.get().get<ReviewPrompter>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        prompter.setPendingType(ReviewSource.RATE_FIVE_STAR_SHOW)
        prompter.showPrompt(activity, ReviewSource.RATE_FIVE_STAR_SHOW)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(ReviewSource.RATE_FIVE_STAR_SHOW, prompter.getPendingType())
    }
}
