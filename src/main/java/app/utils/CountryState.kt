/*
 * Holds one process-wide country code, lowercased, in a state flow alongside an enabled flag.
 * setCountry clears the shared ApiCache only when the lowercased value differs from the previous
 * one, so "US" after "us" keeps the cache. It always switches the flag off, and only enable()
 * turns it back on.
 */
package app.utils

import app.data.cache.ApiCache
import app.di.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate

object CountryState {

    private val countryState = MutableStateFlow<String?>(null)
    private val countryCode = countryState.asStateFlow()
    private val enabled = MutableStateFlow(true)

    val country: String?
        get() = countryCode.value
    val isEnabled: Boolean
        get() = enabled.value

    fun setCountry(country: String?) {
        val countryLc = country?.lowercase()
        val old = countryState.getAndUpdate { countryLc }
        // Cached responses depend on the country, so drop them when it changes.
        if (old != countryLc)
            ServiceLocator.get<ApiCache>(ApiCache::class.java).clearCache()

        enabled.getAndUpdate { false }
    }

    fun enable() {
        enabled.getAndUpdate { true }
    }
}
