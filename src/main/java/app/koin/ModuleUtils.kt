/*
 * Gathers modules with all their transitive includes, and raises the error for a clashing
 * definition.
 */
package app.koin

import instance.InstanceFactory
import org.koin.core.error.DefinitionOverrideException

// Walks the modules and everything they include, keeping each module once.
fun flattenModules(modules: List<Module>): Set<Module> {
    val result = mutableSetOf<Module>()
    // The list is reversed and popped from the end, so the first given module is visited first and
    // traversal runs depth-first.
    val queue = ArrayDeque(modules.asReversed())

    while (queue.isNotEmpty()) {
        val module = queue.removeLast()
        // Skipping modules already seen keeps include cycles from looping forever.
        if (!result.add(module)) continue
        module.includedModules.forEach {
            if (it !in result) {
                queue.add(it)
            }
        }
    }

    return result
}

fun throwDefinitionOverride(factory: InstanceFactory<*>, mapping: String): Nothing {
    throw DefinitionOverrideException("Already existing definition for ${factory.beanDefinition} at $mapping")
}
