/*
 * Makes Glide fetch GlideUrl images through its own OkHttp client. The client is built once per
 * module instance from NetworkModule's applyCertificatePinning builder. It then gets five-second
 * connect, read and write timeouts and is registered in place of Glide's default network loader.
 */
package ru.drarerio.app.utils.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import app.api.NetworkModule
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration

/**
 * Suppressed because Glide's annotation processor, not app code, references this class.
 */
@Suppress("unused")
@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {
    private val cacheTimeout = 5.seconds
    private val okHttpClient: OkHttpClient

    init {
        val okHttpClientBuilder = with(NetworkModule) { OkHttpClient.Builder().applyCertificatePinning() }
            .connectionPool(ConnectionPool(0, 1L, TimeUnit.MILLISECONDS))
            .retryOnConnectionFailure(true)
            .connectTimeout(cacheTimeout.toJavaDuration())
            .readTimeout(cacheTimeout.toJavaDuration())
            .writeTimeout(cacheTimeout.toJavaDuration())
        okHttpClient = okHttpClientBuilder.build()
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace drops the existing GlideUrl-to-InputStream loaders, so network image loads go
        // through this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
    }
}
