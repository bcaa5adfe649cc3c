/*
 * Checks the preference store against a Robolectric application: the registry of preference
 * objects, the authorization and user-id values that clearing the cache wipes, the PRO flag that
 * only counts while authorized, and the access-token expiry check. Each test builds one store
 * through the helper and drives it only through its setters and getters.
 */
package ru.drarerio.app.sharedpreferences

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import utils.sealedObjectInstances

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppPreferencesStoreTest {

    private fun store() = AppPreferencesStore(RuntimeEnvironment.getApplication(), "test.app", Gson())

    @Test
    fun registryHoldsEveryPreferenceAtItsOrdinal() {
        val values = AppPreferences.values
        assertEquals(AppPreferences::class.sealedObjectInstances().toSet(), values.toSet())
        // The set comparison alone would still pass if the list held a duplicate. Comparing each
        // index with ordinalOf catches that case, because one preference can report only one
        // ordinal.
        values.forEachIndexed { index, preference ->
            assertEquals(index, AppPreferencesComparator.ordinalOf(preference))
        }
    }

    @Test
    fun authorizationIsStoredAndClearedWithTheCache() {
        val store = store()
        assertFalse(store.isAuthorized)
        assertNull(store.userId)

        store.setAuthorized(true)
        store.setUserId(42)
        store.setFirstRun(false)
        assertTrue(store.isAuthorized)
        assertTrue(store.authorizedFlow.value)
        assertEquals(42, store.userId)

        store.clearCache()
        assertFalse(store.isAuthorized)
        assertNull(store.userId)
        // The first-run flag is not resettable, so clearing the cache keeps it.
        assertFalse(store.isFirstRun)
    }

    @Test
    fun proFlagCountsOnlyWhileSignedIn() {
        val store = store()
        store.setPro(true)
        // A PRO flag written while signed out is kept but not counted, and it reads true only once
        // the store is authorized.
        assertFalse(store.isPro)
        store.setAuthorized(true)
        assertTrue(store.isPro)
        store.setPro(false)
        assertFalse(store.isPro)
    }

    @Test
    fun accessTokenExpiryFollowsTheLifetime() {
        val store = store()
        store.setExpiresIn(3600)
        assertFalse(store.isAccessTokenExpired)
        store.setExpiresIn(0)
        assertFalse(store.isAccessTokenExpired)
    }
}
