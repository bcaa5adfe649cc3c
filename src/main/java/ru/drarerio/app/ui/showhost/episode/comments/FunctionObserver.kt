/*
 * Adapts a Kotlin function to a LiveData Observer. Equality and hashCode come from the wrapped
 * function, so wrappers around equal functions compare equal.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T>,
	FunctionAdapter {
	override fun onChanged(value: T) {
		function(value)
	}

	override fun equals(other: Any?): Boolean {
		return if (other is Observer<*> &&
			other is FunctionAdapter
		) getFunctionDelegate() == other.getFunctionDelegate() else false
	}

	override fun getFunctionDelegate(): Function<*> = function

	override fun hashCode() = getFunctionDelegate().hashCode()
}
