/*
 * Extends ScopeProvider with access to a KoinScope through getScope.
 */
package app.di4

import app.koin.KoinScope

interface ScopedProvider : ScopeProvider {
    fun getScope(): KoinScope
}
