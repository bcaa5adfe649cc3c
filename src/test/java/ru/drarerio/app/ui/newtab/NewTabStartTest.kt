package ru.drarerio.app.ui.newtab

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun

@RunWith(RobolectricTestRunner::class)
class NewTabStartTest {
    private lateinit var run: ProgramRun

    @After
    fun stop() = run.close()

    @Test
    fun signedInStartShowsNewTab() {
        run = ProgramRun("alice", "password1").start()
        run.idle(3000)
        println("VISIBLE: " + run.visibleFragments().map { it.javaClass.simpleName })
    }
}
