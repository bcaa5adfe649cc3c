/*
 * Holds the current input source in an observable value; setSource stores a new source only when
 * the onChange callback returns true.
 */
package app.input

import app.state.ObservableValue
import app.state.observableValueOf

class InputSourceHolder(
    initial: InputSource,
    private val onChange: (InputSource) -> Boolean,
) : InputSourceProvider {
    private val state: ObservableValue<InputSource> = observableValueOf(initial)

    override val source: InputSource
        get() = state.value

    fun setSource(source: InputSource) {
        if (onChange(source)) state.value = source
    }
}
