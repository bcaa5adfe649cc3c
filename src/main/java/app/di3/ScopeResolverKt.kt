package app.di3

import android.content.ComponentCallbacks

// Uses the component's own scope when it has one, otherwise the global container's scope.
@Suppress("NOTHING_TO_INLINE")
inline fun ComponentCallbacks.resolveScope(): wc.b_2 {
    // Branches are checked top to bottom, so a component matching several of these types takes the
    // scope of the first match.
    return when (this) {
        is kc.a_2 -> this.scope
        is mc.b_2 -> this.scope
        is mc.a_2 -> this.a().e().c()
        else -> nc.b_2.a.get().e().c()
    }
}
