/*
 * Lazily lists the AppPreferences instances returned by sealedObjectInstances, computing the list
 * on first access.
 */
package ru.drarerio.app.sharedpreferences

import utils.sealedObjectInstances

private val AllPreferences: List<AppPreferences<*>> by lazy {
    AppPreferences::class.sealedObjectInstances()
}
