/*
 * Fakes the Play Store as an installed package that declares an exported referrer service, and
 * binds calls to that service to a local stub. It then starts the program with ReferrerListener
 * wrapped so that every delivered referrer is recorded. After the settings flag is set, a second
 * MainActivity start must leave the call count at one.
 */
package app.analytics

import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.network.SettingsStore
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.ui.navigation.MainActivity

/**
 * N4: on the first start MainActivity reads the install referrer from the Play Store's referrer
 * service (here a local one) and hands it to ReferrerListener; later starts do not read it again.
 */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {
    private val run = ProgramRun()
    /**
     * Counts calls to the stub service; the last assertion needs this count to still be 1 after
     * the second activity start.
     */
    private var reads = 0

    @After
    fun stop() = run.close()

    private fun installPlayStoreWithReferrer(referrer: String) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = "com.android.vending"
        val service = ComponentName(store, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val application = ApplicationInfo().apply { packageName = store }
        // The package declares the service as exported under the same component name, so that a
        // bind to that component can resolve on the Robolectric package manager.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = store
            @Suppress("DEPRECATION")
            versionCode = 80837300
            applicationInfo = application
            services = arrayOf(ServiceInfo().apply {
                packageName = store
                name = service.className
                applicationInfo = application
                exported = true
            })
        })
        // Any bind to this component gets the stub. Each call to c adds one to reads and returns
        // the given referrer under the key install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(service, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle): Bundle {
                reads++
                return Bundle().apply { putString("install_referrer", referrer) }
            }
        })
    }

    @Test
    fun referrerIsReadOnceAndHandedOn() {
        installPlayStoreWithReferrer("utm_source=test")
        // The real listener is fetched before it is overridden, so the wrapper can forward to it
        // and the program keeps its normal handling.
        val real = run.koin<ReferrerListener>()
        val delivered = mutableListOf<String>()
        // The binding is replaced before run.start, so the program resolves the recording wrapper
        // instead of the real listener.
        loadKoinModules(module {
            single<ReferrerListener> {
                object : ReferrerListener {
                    override fun deliverReferrer(referrerUrl: String) {
                        delivered += referrerUrl
                        real.deliverReferrer(referrerUrl)
                    }
                }
            }
        })
        run.start()
        run.idleUntil { run.koin<SettingsStore>().isInstallReferrerChecked }
        assertEquals(listOf("utm_source=test"), delivered)
        assertTrue(run.koin<SettingsStore>().isInstallReferrerChecked)

        // A second start of the activity once the flag is set; the referrer must not be read from
        // the service again.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        run.idle()
        assertEquals(1, reads)
    }
}
