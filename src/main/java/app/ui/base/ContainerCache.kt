package app.ui.base

import navigation.Navigator
import x3.d_2

/**
 * Holds screen root containers.
 */
internal class ContainerCache {

    private val containers = hashMapOf<String, d_2<Navigator>>()

    /**
     * An entry is created once per tag, and later calls return that same instance.
     */
    fun getOrCreate(containerTag: String): d_2<Navigator> {
        return containers[containerTag] ?: d_2.a(Navigator()).also {
            containers[containerTag] = it
        }
    }
}
