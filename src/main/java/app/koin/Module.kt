/*
 * Holds one group of dependency definitions: factories keyed by a string of type, qualifier and
 * scope qualifier, plus plain definitions, qualifiers and included modules. Equality and hashing
 * use only an id generated per instance, so two modules with identical contents remain distinct.
 */
package app.koin

import ids.IdGenerator
import ids.IdScheme
import instance.Factory
import instance.InstanceFactory
import qualifier.Qualifier
import types.TypeNames

class Module(val createdAtStart: Boolean = false) {

    private val identifier = IdGenerator.generate(IdScheme.DEFAULT)

    /**
     * Callers can add to this set but cannot replace it; a duplicate `Factory` is ignored by the
     * set.
     */
    var definitions: LinkedHashSet<Factory<*>> = LinkedHashSet()
        private set
    val factoriesByMapping: LinkedHashMap<String, InstanceFactory<*>> = LinkedHashMap()
    val qualifiers: LinkedHashSet<Qualifier> = LinkedHashSet()
    val includedModules: MutableList<Module> = mutableListOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Module) return false
        return identifier == other.identifier
    }

    fun registerFactory(instanceFactory: InstanceFactory<*>) {
        val beanDefinition = instanceFactory.beanDefinition
        val clazz = beanDefinition.clazz
        val qualifier = beanDefinition.qualifier
        val scopeQualifier = beanDefinition.scopeQualifier
        // Key: "<type name>:<qualifier value or empty>:<scope qualifier>"
        val mapping = "${TypeNames.fullName(clazz)}:${qualifier?.value ?: ""}:$scopeQualifier"
        // For example, an unqualified type `a.B` in scope `S` is keyed as "a.B::S".
        saveFactory(mapping, instanceFactory)
    }

    fun addDefinition(instanceFactory: Factory<*>) {
        definitions.add(instanceFactory)
    }

    /**
     * A second factory under an existing key silently replaces the first; this method never
     * throws.
     */
    fun saveFactory(mapping: String, factory: InstanceFactory<*>) {
        factoriesByMapping[mapping] = factory
    }

    override fun hashCode(): Int = identifier.hashCode()
}
