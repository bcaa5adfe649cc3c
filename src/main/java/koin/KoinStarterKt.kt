/*
 * Top-level startKoin that forwards the declaration to the controller from a_2.a.a().
 */
package koin

import Bc.a_2
import lc.b_2

fun startKoin(appDeclaration: b_2.() -> Unit): b_2 {
    return a_2.a.a().startKoin(appDeclaration)
}
