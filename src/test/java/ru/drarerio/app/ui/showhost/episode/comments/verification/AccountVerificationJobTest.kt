package ru.drarerio.app.ui.showhost.episode.comments.verification

import app.model.ContentType
import app.navigation.screens.Screens
import app.network.SettingsStore
import authorization.AuthorizationViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentCommentsBinding
import ru.drarerio.app.ui.showhost.episode.comments.CommentsFragment

/**
 * U34: a newly registered account must verify its e-mail before it comments; the comments screen
 * says so, and the verification ViewModel sends the e-mail again.
 */
@RunWith(RobolectricTestRunner::class)
class AccountVerificationJobTest {
    private val run = ProgramRun()

    @After
    fun close() = run.close()

    @Test
    fun anUnverifiedAccountIsToldToVerifyAndCanResendTheEmail() {
        run.koin<AuthorizationViewModel>().registration("dora", "dora@example.test", "password9")
        assertTrue(run.idleUntil { run.koin<SettingsStore>().isAuthorized })
        run.start()
        val fragment = run.open<CommentsFragment>(
            Screens.commentsScreen(run.koin(), "test", ContentType.MOVIE, 1, null),
            run.tabRouter("new"),
        )
        val binding = FragmentCommentsBinding.bind(fragment.requireView())
        binding.commentEditText.setText("My first comment here.")
        binding.imageView3.performClick()
        assertTrue(run.idleUntil { ShadowToast.getLatestToast() != null })
        assertEquals(fragment.getString(DrareRioError.ACCOUNT_VERIFICATION_REQUIRED.titleRes!!), ShadowToast.getTextOfLatestToast())

        run.idleUntil { run.koin<SettingsStore>().email.isNotBlank() }
        val viewModel = run.koin<AccountVerificationViewModel>()
        assertEquals(AccountVerificationState.Data("dora@example.test", false), viewModel.state.value)
        // The model's store subscribes to its actions on background threads once it is made, and an
        // action sent before that is dropped; a user's tap comes well after the screen is made.
        run.idle()
        viewModel.resendVerificationEmail()
        assertTrue(run.idleUntil { AccountVerificationEvent.Close in viewModel.events.value })
    }
}
