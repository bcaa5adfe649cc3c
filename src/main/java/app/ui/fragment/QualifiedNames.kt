package app.ui.fragment

import kotlin.reflect.KClass

fun KClass<*>.joinSimpleNames(): String {
    // After reversing, the first entry is dropped, and the receiver's own simple name always ends
    // the string.
    return enclosingClasses().reversed()
        .drop(1)
        .plus(this)
        .joinToString(separator = ".") { it.java.simpleName }
}

// The classes this one is nested in, innermost first.
private fun KClass<*>.enclosingClasses(): List<KClass<*>> =
    generateSequence(java.enclosingClass) { it.enclosingClass }.map { it.kotlin }.toList()
