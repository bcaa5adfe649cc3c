package ru.drarerio.app.ui.changeavatar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.core.content.FileProvider
import app.diff.ListDelegationAdapter
import app.domain.models.SettingsSection
import app.navigation.screens.Screens
import app.ui.model.SettingsImageButtonItem
import org.junit.After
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
        run.start()
        val settings = run.open<SettingsFragment>(Screens.settingsScreen(run.koin(), "test", SettingsSection.MAIN), run.tabRouter())
        val list = FragmentSettingsBinding.bind(settings.requireView()).recyclerView
        val adapter = list.adapter as ListDelegationAdapter
        assertTrue(run.idleUntil { adapter.currentList.any { it is SettingsImageButtonItem } && list.findViewHolderForAdapterPosition(adapter.currentList.indexOfFirst { it is SettingsImageButtonItem }) != null })
        val row = list.findViewHolderForAdapterPosition(adapter.currentList.indexOfFirst { it is SettingsImageButtonItem })!!.itemView
        row.findViewById<View>(R.id.container).performClick()
        val sheet = run.await<ChangeAvatarBottomSheet>()
        val before = avatarOnServer()

        val image = File(run.activity.cacheDir, "images/picked.png").apply { parentFile!!.mkdirs() }
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(run.activity, "ru.drarerio.app.provider", image)
        sheet.requireView().findViewById<View>(R.id.btnChooseImageFromGallery).performClick()
        val request = shadowOf(run.activity).nextStartedActivityForResult
        shadowOf(run.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))

        assertTrue(run.idleUntil { avatarOnServer() != before })
        assertTrue(avatarOnServer().contains("/avatars/"))
    }
}
