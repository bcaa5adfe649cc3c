/*
 * Drives NotificationsReducer directly, built with an API level number, and collects its side
 * effects into a list. Each test passes the returned state into the next call. At level 32, a
 * permission request becomes an opened settings screen; at 33, a refused request is followed by
 * opening the settings.
 */
package ru.drarerio.app.ui.welcome.notifications

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationsReducerTest {

    /**
     * Filled by all reduce calls of one test. JUnit creates a new instance per test, so the list
     * starts empty each time.
     */
    private val effects = mutableListOf<NotificationSideEffect>()

    private fun reduce(reducer: NotificationsReducer, action: NotificationAction, state: NotificationsState) = runBlocking {
        reducer.reduce(action, state, { effects += it }, {}, {})
    }

    @Test
    fun `before API 33 the settings screen opens instead of a permission request`() {
        // OnNewUpdateData(false) from Loading gives the state in which notifications are off.
        val disabled = reduce(NotificationsReducer(32), NotificationAction.OnNewUpdateData(false), NotificationsState.Loading)
        reduce(NotificationsReducer(32), NotificationAction.OnRequestPermission, disabled)
        assertEquals(listOf<NotificationSideEffect>(NotificationSideEffect.NotificationSettings), effects)
    }

    @Test
    fun `an instant denial sends the user to the settings screen`() {
        val reducer = NotificationsReducer(33)
        var state = reduce(reducer, NotificationAction.OnNewUpdateData(false), NotificationsState.Loading)
        state = reduce(reducer, NotificationAction.OnRequestPermission, state)
        // After RequestPermission, a false result adds NotificationSettings, so the list holds
        // both effects in order.
        reduce(reducer, NotificationAction.OnPermissionRequestResult(false), state)
        assertEquals(
            listOf(NotificationSideEffect.RequestPermission, NotificationSideEffect.NotificationSettings),
            effects,
        )
    }

    @Test
    fun `a granted permission enables notifications`() {
        // A granted result from Loading goes straight to Enabled.
        assertEquals(
            NotificationsState.Enabled,
            reduce(NotificationsReducer(33), NotificationAction.OnPermissionRequestResult(true), NotificationsState.Loading),
        )
    }
}
