package app.di

object ServiceLocator {

    @JvmStatic
    fun getKoin(): lc.a_2 {
        return Bc.a_2.a().get()
    }

    @JvmStatic
    fun <T> get(
        clazz: Class<*>,
        qualifier: uc.a_2? = null,
        parameters: (() -> tc.a_2)? = null
    ): T {
        // Конвертируем Java Class в Kotlin KClass
        val kClass = clazz.kotlin

        return getKoin().b(kClass, qualifier, parameters)
    }

    @JvmStatic
    fun <T : Any> injectLazy(
        clazz: Class<*>,
        qualifier: uc.a_2? = null,
        parameters: (() -> tc.a_2)? = null
    ): Lazy<T> {
        // Resolution runs on first access, not here. SYNCHRONIZED makes concurrent first accesses
        // resolve it only once.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            get<T>(clazz, qualifier, parameters)
        }
    }
}
