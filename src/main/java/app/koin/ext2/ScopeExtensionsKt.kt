package app.koin.ext2

import app.koin.definition.Registration
import app.koin.util.fullName
import kotlin.reflect.KClass

// Adds clazz as a secondary type of the definition and saves a mapping keyed by type and qualifiers.
fun <S : Any> Registration<out S>.registerScope(clazz: KClass<S>): Registration<out S> {
    scopes.definition.secondaryTypes = scopes.definition.secondaryTypes + clazz
    val qualifier = scopes.definition.qualifier
    val scopeQualifier = scopes.definition.scopeQualifier
    // Key joins class name, qualifier value (empty when absent) and scope qualifier with colons,
    // separating definitions differing in either qualifier.
    module.saveMapping(
        "${fullName(clazz)}:${
            qualifier?.value ?: ""
        }:$scopeQualifier",
        scopes,
    )
    return this
}
