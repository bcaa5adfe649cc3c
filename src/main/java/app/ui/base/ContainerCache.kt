package app.ui.base

import navigation.Navigator
import com.github.terrakok.cicerone.Cicerone

/**
 * Holds screen root containers.
 */
internal class ContainerCache {

    private val containers = hashMapOf<String, Cicerone<Navigator>>()

    /**
     * An entry is created once per tag, and later calls return that same instance.
     */
    fun getOrCreate(containerTag: String): Cicerone<Navigator> {
        return containers[containerTag] ?: Cicerone.create(Navigator()).also {
            containers[containerTag] = it
        }
    }
}
