package ru.drarerio.app.ui.changeavatar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import app.diff.ListDelegationAdapter
import app.domain.models.SettingsSection
import app.navigation.screens.Screens
import app.network.SettingsStore
import app.ui.model.SettingsImageButtonItem
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.FragmentSettingsBinding
import ru.drarerio.app.ui.navigation.settings.SettingsFragment
import java.io.File

/** Opens the main settings and taps the avatar row, as the settings open the sheet. */
internal fun openChangeAvatarSheet(run: ProgramRun): ChangeAvatarBottomSheet {
    val settings = run.open<SettingsFragment>(Screens.settingsScreen(run.koin(), "test", SettingsSection.MAIN), run.tabRouter())
    val list = FragmentSettingsBinding.bind(settings.requireView()).recyclerView
    val adapter = list.adapter as ListDelegationAdapter
    val position = { adapter.currentList.indexOfFirst { it is SettingsImageButtonItem } }
    assertTrue(run.idleUntil { position() >= 0 && list.findViewHolderForAdapterPosition(position()) != null })
    list.findViewHolderForAdapterPosition(position())!!.itemView.findViewById<View>(R.id.container).performClick()
    return run.await()
}

/**
 * U56: a PRO user (bob) changes the avatar from the main settings: the photo picker's image is
 * uploaded to the server and becomes the profile's avatar.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeAvatarTest {
    private val run = ProgramRun("bob", "secret42")

    @After
    fun close() = run.close()

    private fun avatarOnServer(): String {
        val rpc = StubRpc(run.server)
        return rpc.call(rpc.token("bob", "secret42")!!, "profile.Get")!!.asJsonObject["user"].asJsonObject["avatar"].asString
    }

    @Test
    fun `the picked image is uploaded and becomes the avatar`() {
        // PRO is the test's own doing: on the server, and in the app, which keeps no PRO flag of
        // its own at sign-in.
        run.server.setPro("bob", 90)
        run.start()
        run.koin<SettingsStore>().setPro(true)
        val sheet = openChangeAvatarSheet(run)
        assertTrue(sheet.requireView().findViewById<View>(R.id.btnChooseImageFromGallery).isEnabled)
        val before = avatarOnServer()

        val image = File(run.activity.cacheDir, "images/picked.png").apply { parentFile!!.mkdirs() }
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(run.activity, "ru.drarerio.app.provider", image)
        sheet.requireView().findViewById<View>(R.id.btnChooseImageFromGallery).performClick()
        val request = shadowOf(run.activity).nextStartedActivityForResult
        shadowOf(run.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))

        assertTrue(run.idleUntil { avatarOnServer() != before })
        assertTrue(avatarOnServer().contains("/avatars/"))

        // Removing it from the sheet puts the default avatar back on the server.
        assertTrue(run.idleUntil { !sheet.isAdded })
        openChangeAvatarSheet(run).requireView().findViewById<View>(R.id.btnRemoveAvatar).performClick()
        assertTrue(run.idleUntil { avatarOnServer() == before })
    }
}

/**
 * U56 gate: the gallery is for PRO accounts only.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeAvatarWithoutProTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun `without PRO the gallery is locked and PRO is offered`() {
        run.start()
        val sheet = openChangeAvatarSheet(run)
        assertFalse(sheet.requireView().findViewById<View>(R.id.btnChooseImageFromGallery).isEnabled)
        assertTrue(sheet.requireView().findViewById<View>(R.id.btnBuyPro).isVisible)
    }
}
