package ru.drarerio.app.ui.navigation.profile

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards every value to the wrapped function; two observers are equal
 * when they wrap the same function.
 */
internal class FunctionObserver(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality follows the wrapped function, so a new wrapper around an already registered
     * function matches the existing one.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter)
            functionDelegate == other.functionDelegate
        else false
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Must agree with equals, so it hashes the same function.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
