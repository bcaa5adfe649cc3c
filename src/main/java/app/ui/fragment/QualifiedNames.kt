package app.ui.fragment

import kotlin.reflect.KClass

fun KClass<*>.joinSimpleNames(): String {
    // After reversing, the first entry is dropped, and the receiver's own simple name always ends
    // the string.
    return t9.b_2.c(this).reversed()
        .drop(1)
        .plus(this)
        .joinToString(separator = ".") { it.java.simpleName }
}
