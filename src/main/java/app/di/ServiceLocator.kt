/*
 * Gives Java-style static access to the global Koin container: get turns a Java Class into a
 * KClass and resolves an instance from GlobalContext, and injectLazy defers that same lookup until
 * first use.
 */
package app.di

import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

object ServiceLocator {

    @JvmStatic
    fun getKoin(): Koin {
        return GlobalContext.get()
    }

    @JvmStatic
    fun <T> get(
        clazz: Class<*>,
        qualifier: Qualifier? = null,
        parameters: (() -> ParametersHolder)? = null
    ): T {
        // Конвертируем Java Class в Kotlin KClass
        val kClass = clazz.kotlin

        return getKoin().get(kClass, qualifier, parameters)
    }

    @JvmStatic
    fun <T : Any> injectLazy(
        clazz: Class<*>,
        qualifier: Qualifier? = null,
        parameters: (() -> ParametersHolder)? = null
    ): Lazy<T> {
        // SYNCHRONIZED makes the lookup run only once, even when several threads read the value at
        // the same time.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            get<T>(clazz, qualifier, parameters)
        }
    }
}
