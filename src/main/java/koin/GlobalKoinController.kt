package koin

import lc.a_2
import lc.b_2
import org.koin.core.error.KoinApplicationAlreadyStartedException

/**
 * Process-wide holder of the started Koin application.
 */
object GlobalKoinController : KoinController {
    private var startedKoin: a_2? = null
    private var koinApplication: b_2? = null

    /**
     * Registers the application; only one may be started.
     */
    private fun startKoinApplication(koinApplication: b_2) {
        // Checked before any field is assigned, so a second start leaves the first registration
        // intact.
        if (startedKoin != null) throw KoinApplicationAlreadyStartedException("A Koin Application has already been started")
        this.koinApplication = koinApplication
        startedKoin = koinApplication.b()
    }

    /**
     * Creates a new application, registers it and applies [appDeclaration] to it.
     * @param appDeclaration
     */
    override fun startKoin(appDeclaration: b_2.() -> Unit): b_2 {
        // Locks so two concurrent starts cannot both pass the already-started check.
        return synchronized(this) {
            val koinApp = b_2.c.a()
            startKoinApplication(koinApp)
            // Runs after registration; if it throws, the application stays registered and
            // koinApp.a() is skipped.
            appDeclaration.invoke(koinApp)
            koinApp.a()
            koinApp
        }
    }

    /**
     * Returns the started Koin instance.
     */
    override fun get(): a_2 {
        // Throws until a startKoin call has registered an application.
        if (startedKoin == null) throw IllegalStateException("KoinApplication has not been started")
        return startedKoin!!
    }
}
