/*
 * Resolves an ImageLoader from the given component's Koin scope with the optional qualifier and
 * parameters; each call repeats the lookup, so whether one instance returns depends on its Koin
 * declaration.
 */
package ru.drarerio.app.ui.showhost.show

import android.content.ComponentCallbacks
import app.content.ImageLoader
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class KoinGetProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ImageLoader> {
    override fun invoke(): ImageLoader {
        return callbacks.getKoinScope().get(ImageLoader::class, qualifier, parameters)
    }
}
