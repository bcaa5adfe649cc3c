/*
 * Creates a Module, runs the caller's declaration block on it, and returns it.
 */
package app.koin.ext2

import app.koin.Module

fun buildModule(
    createdAtStart: Boolean = false,
    moduleDeclaration: Function1<in Module, Unit>,
): Module {
    val module = Module(createdAtStart)
    moduleDeclaration.invoke(module)
    return module
}
