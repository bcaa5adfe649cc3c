/*
 * Adapts a plain (T) -> Unit function into an androidx Observer whose identity is taken from the
 * function it holds.
 */
package ru.drarerio.app.ui.showhost.show

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards to a function; equality follows the wrapped function.
private class FunctionObserver<T>(private val function: (T) -> Unit) :
  Observer<T>, FunctionAdapter {
  override fun onChanged(value: T) {
    function(value)
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean {
    // Any observer that also exposes a function delegate can match, so two wrappers around one
    // lambda instance compare equal.
    if (other is Observer<*> && other is FunctionAdapter) {
      return getFunctionDelegate() == other.getFunctionDelegate()
    }
    return false
  }

  /**
   * Hashes the same delegate so it stays consistent with equals.
   */
  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
