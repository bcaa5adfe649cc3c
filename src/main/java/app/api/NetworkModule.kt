/*
 * Builds the OkHttp client, the Retrofit instance and the service interface for the API. The
 * client trusts two certificates bundled as raw resources on top of the platform CAs. It adds the
 * app interceptor and logging, adds Chucker in debug builds only, keeps no idle connections and
 * uses the target's timeouts. The certificate set is built lazily on first use and shared by every
 * client. The usual order is createHttpClient, then createRetrofit with that client, then
 * createService.
 */
package app.api

import android.content.Context
import app.analytics.AnalyticsUtils
import app.network.SettingsStore
import app.utils.UrlFactory
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.tls.HandshakeCertificates
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.drarerio.app.App
import ru.drarerio.app.R
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import kotlin.time.toJavaDuration

object NetworkModule {

  /**
   * lazy(this) locks on the object, so concurrent first use builds the set once. App.instance must
   * exist by then, because loading reads its context.
   */
  private val certificateCache: HandshakeCertificates by lazy(this) { buildCertificatePinning() }

  // Trusts the bundled certificates in addition to the platform ones.
  private fun buildCertificatePinning(): HandshakeCertificates {
    val builder = HandshakeCertificates.Builder()

    // A certificate that failed to load has already been dropped, so a bad resource shrinks the
    // extra trust set instead of failing the build.
    loadCertificates().forEach {
      builder.addTrustedCertificate(it)
    }
    return builder.addPlatformTrustedCertificates().build()
  }

  private fun loadCertificate(context: Context, certResourceId: Int): X509Certificate? {
    // use closes the resource stream whether parsing succeeds or throws.
    return context.resources.openRawResource(certResourceId).use { inputStream ->
      try {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        certificateFactory.generateCertificate(inputStream) as X509Certificate
      } catch (throwable: Throwable) {
        // A parse failure is reported to analytics and becomes null.
        AnalyticsUtils.logThrowable(throwable)
        null
      }
    }
  }

  private fun loadCertificates(): List<X509Certificate> {
    val context = App.instance.applicationContext
    return listOf(R.raw.rootca, R.raw.serverintermediate)
      .mapNotNull { loadCertificate(context, it) }
  }

  /**
   * BODY logs the headers and bodies of requests and responses. Release builds log nothing, though
   * the interceptor stays in the chain.
   */
  fun createLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor()
      .setLevel(if (App.isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
  }

  fun createChuckerInterceptor(context: Context): ChuckerInterceptor {
    return ChuckerInterceptor(context)
  }

  /**
   * Installs the shared socket factory and trust manager. Inside run, this is the
   * HandshakeCertificates, so the builder needs the labelled this.
   */
  fun OkHttpClient.Builder.applyCertificatePinning(): OkHttpClient.Builder {
    certificateCache.run {
      this@applyCertificatePinning.sslSocketFactory(sslSocketFactory(), trustManager)
    }
    return this
  }

  fun createHttpClient(
    clientType: ApiTarget,
    preferences: SettingsStore,
    loggingInterceptor: HttpLoggingInterceptor,
    chuckerInterceptor: ChuckerInterceptor,
  ): OkHttpClient {
    // Application interceptors run in the order they are added. Logging and Chucker therefore see
    // each request after DrareRioClientInterceptor has changed it.
    return OkHttpClient.Builder()
      .applyCertificatePinning()
      .addInterceptor(DrareRioClientInterceptor(clientType, preferences))
      .addInterceptor(loggingInterceptor)
      .run {
        if (App.isDebug) {
          addInterceptor(chuckerInterceptor)
        }
        this
      }
      .connectionPool(ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
      .connectTimeout(clientType.timeout().toJavaDuration())
      .readTimeout(clientType.timeout().toJavaDuration())
      .writeTimeout(clientType.timeout().toJavaDuration())
      .build()
  }

  /**
   * GsonConverterFactory.create() makes its own Gson instance, separate from the gson given to
   * DrareRioServiceApi.
   */
  fun createRetrofit(type: ApiTarget, client: OkHttpClient): Retrofit {
    return Retrofit.Builder()
      .client(client)
      .baseUrl(UrlFactory.buildUrlForTarget(UrlFactory.Target.API))
      .addConverterFactory(GsonConverterFactory.create())
      .build()
  }

  /**
   * Retrofit generates the implementation from the interface's annotations.
   */
  fun createService(retrofit: Retrofit): DrareRioAuthApi {
    return retrofit.create(DrareRioAuthApi::class.java)
  }
}
