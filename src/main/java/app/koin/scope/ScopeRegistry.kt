/*
 * Tracks qualifiers and a map of scopes keyed by each scope's g() value. Construction seeds both
 * with a root scope named "_root_". Loading modules only adds their qualifiers, while closing a
 * scope passes it to koin.c().e() before removing it from the map.
 */
package app.koin.scope

class ScopeRegistry(private val koin: lc.a_2) {


    private val qualifiers: MutableSet<uc.a_2> = Bc.a_2.f()
    private val scopes: MutableMap<String, wc.b_2> = Bc.a_2.e()

    private val rootScope = wc.b_2(rootScopeQualifier, "_root_", true, koin)

    init {
        qualifiers.add(rootScope.j())
        scopes[rootScope.g()] = rootScope
    }

    fun closeScope(scope: wc.b_2) {
        this.koin.c().e(scope)
        scopes.remove(scope.g())
    }

    fun getRootScope(): wc.b_2 = this.rootScope

    fun loadModules(modules: Set<sc.a_2>) {
        modules.forEach(this::registerModule)
    }

    private fun registerModule(module: sc.a_2) {
        qualifiers.addAll(module.d())
    }


    companion object {

        val rootScopeQualifier: uc.c_2 = uc.b_2.a("_root_")

    }
}
