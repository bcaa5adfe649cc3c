/*
 * Lazily creates one Cicerone router per container tag and keeps it, so later calls with that tag
 * return the same instance.
 */
package app.ui.base

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Cicerone

/**
 * Holds screen root containers.
 */
internal class ContainerCache {

    private val containers = hashMapOf<String, Cicerone<Router>>()

    fun getOrCreate(containerTag: String): Cicerone<Router> {
        return containers[containerTag] ?: Cicerone.create(Router()).also {
            containers[containerTag] = it
        }
    }
}
