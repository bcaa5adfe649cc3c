package ru.drarerio.app

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.databinding.ItemNewsFeedBinding
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every layout inflates through its binding class in the running program's activity: each view the
 * binding finds by id is there and is of the class the binding casts it to. A mismatch ends a screen
 * on the main thread when it first shows that layout.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutBindingsTest {
    private lateinit var run: ProgramRun

    @After
    fun stop() = run.close()

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        run = ProgramRun().start()
        val inflater = run.activity.layoutInflater
        val dir = File(ItemNewsFeedBinding::class.java.getResource("ItemNewsFeedBinding.class")!!.toURI()).parentFile
        val bindings = dir.list()!!.filter { it.endsWith("Binding.class") }
            .map { Class.forName("ru.drarerio.app.databinding." + it.removeSuffix(".class"), false, javaClass.classLoader) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) }
        val failures = bindings.mapNotNull { binding ->
            try {
                val parent = FrameLayout(run.activity)
                binding.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }?.invoke(null, inflater, parent, false)
                    ?: binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
                null
            } catch (e: InvocationTargetException) {
                "${binding.simpleName}: ${e.cause}"
            }
        }
        assertTrue("${bindings.size} bindings", bindings.size > 200)
        assertTrue(failures.joinToString("\n", "${failures.size} bindings fail:\n"), failures.isEmpty())
    }
}
