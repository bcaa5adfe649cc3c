/*
 * Ties one remembered value to a saveable state registry. When remembered, it registers a provider
 * under key that saves the value through saver, and forgetting or abandoning it unregisters that
 * provider. update swaps in a new saver, value and inputs, and re-registers only when the registry
 * instance or key has changed and an entry exists. valueIfInputsMatch hands back the stored value
 * only when the inputs are equal.
 */
package saveable

import runtime.RememberObserver
import java.util.Arrays

internal class SaveableHolder<T>(
    saver: Saver<T, Any>,
    registry: SaveableStateRegistry?,
    key: String,
    value: T,
    inputs: Array<out Any?>
) : SaverScope, RememberObserver {

    private var saver: Saver<T, Any> = saver

    private var registry: SaveableStateRegistry? = registry

    private var key: String = key

    private var value: T = value

    private var inputs: Array<out Any?> = inputs

    private var entry: SaveableStateRegistry.Entry? = null

    /**
     * The fields are read on each call, so values set later by update are saved without
     * re-registering.
     */
    private val valueProvider: () -> Any? = {
        val currentSaver = this.saver
        val currentValue = this.value ?: throw IllegalArgumentException("Value should be initialized")
        with(currentSaver) { save(currentValue) }
    }

    override fun canBeSaved(value: Any): Boolean {
        val currentRegistry: SaveableStateRegistry? = registry
        // With no registry, every value is accepted.
        return currentRegistry == null || currentRegistry.canBeSaved(value)
    }

    override fun onRemembered() {
        register()
    }

    override fun onForgotten() {
        val finalEntry: SaveableStateRegistry.Entry? = entry
        if (finalEntry != null) {
            finalEntry.unregister()
        }
    }

    override fun onAbandoned() {
        val finalEntry: SaveableStateRegistry.Entry? = entry
        if (finalEntry != null) {
            finalEntry.unregister()
        }
    }

    private fun register() {
        val inputRegistry: SaveableStateRegistry? = registry
        // register needs entry to be null, which is why update clears it before registering again.
        if (!(entry == null)) {
            throw IllegalArgumentException(("entry($entry) is not null").toString())
        }
        if (inputRegistry != null) {
            // The value is checked now, so an unsaveable value fails at registration rather than
            // later when the registry asks for it.
            val finalValue: Any? = valueProvider()
            inputRegistry.requireCanBeSaved(finalValue)
            entry = inputRegistry.registerProvider(key, valueProvider)
        }
    }

    fun valueIfInputsMatch(inputs: Array<out Any?>): T? {
        // Arrays.equals compares element by element, so [1, "a"] matches a fresh [1, "a"] array.
        return if (Arrays.equals(inputs, this.inputs)) value else null
    }

    fun update(
        saver: Saver<T, Any>,
        registry: SaveableStateRegistry?,
        key: String,
        value: T,
        inputs: Array<out Any?>
    ) {
        var needToReregister: Boolean = false
        if (this.registry !== registry) {
            this.registry = registry
            needToReregister = true
        }
        if (this.key != key) {
            this.key = key
            needToReregister = true
        }
        this.saver = saver
        this.value = value
        this.inputs = inputs
        val finalEntry: SaveableStateRegistry.Entry? = entry
        // Without an existing entry, for example before onRemembered, a changed key or registry
        // only updates the fields.
        if (finalEntry != null && needToReregister) {
            finalEntry.unregister()
            entry = null
            register()
        }
    }

}
