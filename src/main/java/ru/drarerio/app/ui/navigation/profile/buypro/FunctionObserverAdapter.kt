/*
 * Wraps a function as a LiveData Observer that forwards each value to it, with equality and hash
 * code taken from the wrapped function.
 */
package ru.drarerio.app.ui.navigation.profile.buypro

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserverAdapter<T>(private val function: Function1<T, Unit>) :
	Observer<T>, FunctionAdapter {

	override fun onChanged(t: T) {
		function.invoke(t)
	}

	/**
	 * Two adapters around the same function are equal.
	 */
	override fun equals(other: Any?): Boolean {
		return if (other is Observer<*> && other is FunctionAdapter) {
			getFunctionDelegate() == other.getFunctionDelegate()
		} else false
	}

	override fun getFunctionDelegate(): Function<*> = function

	override fun hashCode() = getFunctionDelegate().hashCode()
}
