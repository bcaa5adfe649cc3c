/*
 * Resolves the Android Application or Context from a Koin scope, and turns a missing definition
 * into a ResolutionException that explains how to register one.
 */
package app.koin.ext

import android.app.Application
import android.content.Context
import errors.ResolutionException
import org.koin.core.error.NoDefinitionFoundException
import scope.KoinScope

fun KoinScope.resolveApplication(): Application {
    // Only NoDefinitionFoundException is caught; other failures from get propagate unchanged.
    return try {
        get(Application::class, null, null)
    } catch (e: NoDefinitionFoundException) {
        throw ResolutionException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
    }
}

fun KoinScope.resolveContext(): Context {
    return try {
        get(Context::class, null, null)
    } catch (e: NoDefinitionFoundException) {
        throw ResolutionException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
    }
}
