package app.di4

import app.di4.context.KoinHolder
import app.di4.core.ScopeContainer

/**
 * Interface for components that provide access to a [ScopeContainer].
 */
interface ScopeProvider {
    /**
     * Returns the current ScopeContainer, taken from the default context.
     */
    fun getContainer(): ScopeContainer = KoinHolder.defaultContext().get()
}
