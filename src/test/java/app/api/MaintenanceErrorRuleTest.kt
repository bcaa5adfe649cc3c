package app.api

import app.analytics.AnalyticsEvents
import app.styles.MaintenanceState
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.data.network.models.error.ApiError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.ServerIsDownError

/**
 * U59: which server answers switch the app into maintenance. A 503 does; a 404 the code knows for
 * the call (movie not found) does not, while a 404 on a call with no not-found meaning counts as
 * the server being down.
 */
@RunWith(RobolectricTestRunner::class)
class MaintenanceErrorRuleTest {
    @After
    fun stop() {
        MaintenanceState.reset()
        stopKoin()
    }

    private fun handle(code: Int, schema: ApiSchema) = runBlocking {
        DrareRioErrorHandler.handleError(
            Gson(), GlobalContext.get().get<AnalyticsEvents>(), null, listOf(schema), ApiError(code, "error", null),
            null, DrareRioErrorHandler.ErrorKind.DEFAULT, null, true, false, false,
        )
    }

    @Test
    fun serviceUnavailableTurnsMaintenanceOn() {
        assertEquals(ServerIsDownError.SERVICE_UNAVAILABLE, handle(503, ApiSchema.MOVIES_GET_BY_ID))
        assertTrue(MaintenanceState.isActive())
    }

    @Test
    fun notFoundIsTheCallsOwnErrorUnlessTheCallHasNone() {
        assertEquals(DrareRioError.MOVIE_NOT_FOUND, handle(404, ApiSchema.MOVIES_GET_BY_ID))
        assertFalse(MaintenanceState.isActive())
        assertEquals(ServerIsDownError.UNKNOWN_SERVER_ERROR, handle(404, ApiSchema.JUSTWATCH_GET))
        assertTrue(MaintenanceState.isActive())
    }
}
