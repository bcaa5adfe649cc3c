/*
 * Starts the backend replacement on a free port, points the app at it, launches LauncherActivity
 * and follows the activity it starts, running the main looper for a set time. Each tenth of a
 * second it builds a key from the chain of visible fragments. Whenever that key changes, the whole
 * window is drawn into a bitmap and written as a numbered PNG, so the files record the order in
 * which screens appeared.
 */
package ru.drarerio.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.utils.UrlRewriter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.drarerio.app.ui.navigation.LauncherActivity
import ru.drarerio.stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The program's start in its host (run by the README's start command, not by the test run): Robolectric
 * creates App from the manifest and launches LauncherActivity, the way a launcher does, with the backend
 * replacement running and the app pointed at it. Each screen the program shows is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProgramStart {

    @Test
    fun run() {
        val server = StubServer.start(0)
        System.setProperty(UrlRewriter.SERVER_PROPERTY, "http://127.0.0.1:${server.port()}")
        // Run length comes from the start.seconds property, 20 by default; each second is ten
        // rounds of the loop below.
        val seconds = System.getProperty("start.seconds", "20").toLong()
        val out = File(System.getProperty("start.out", "target/screens")).apply { mkdirs() }
        try {
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            // When the launcher starts nothing there is no screen to follow; the finally block
            // still stops the server.
            val next = shadowOf(launcher).nextStartedActivity ?: return
            val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next)
                .setup().visible().get()
            var last = ""
            var n = 0
            repeat((seconds * 10).toInt()) {
                // Each round sleeps 100 ms of real time so background calls to the server can
                // answer, then advances the looper by the same 100 ms.
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // Parents come before their children, so the last name is the deepest visible
                // fragment, e.g. BottomNavigationFragment+NewFragment, and that last name is what
                // goes into the file name.
                val screen = visibleFragments(activity.supportFragmentManager.fragments).joinToString("+") { it.javaClass.simpleName }
                if (screen.isNotEmpty() && screen != last) {
                    last = screen
                    val root = activity.window.decorView
                    // Bitmap.createBitmap refuses a zero width or height, which the decor view can
                    // have before its first layout.
                    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                    root.draw(Canvas(bitmap))
                    val file = File(out, "%02d-%s.png".format(++n, screen.substringAfterLast('+')))
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("screen: $screen -> $file")
                }
            }
        } finally {
            server.stop()
        }
    }

    private fun visibleFragments(fragments: List<Fragment>): List<Fragment> =
        fragments.filter { it.isVisible }.flatMap { listOf(it) + visibleFragments(it.childFragmentManager.fragments) }
}
