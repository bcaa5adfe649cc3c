package utils

import kotlin.reflect.KClass

/**
 * The object instances among the sealed subclasses of this class, looking through nested sealed
 * types at any depth.
 */
fun <T : Any> KClass<out T>.sealedObjectInstances(): List<T> =
    sealedSubclasses.flatMap { subclass -> subclass.objectInstance?.let { listOf(it) } ?: subclass.sealedObjectInstances() }
