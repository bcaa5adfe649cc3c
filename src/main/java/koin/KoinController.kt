/*
 * Contract for starting a Koin application and getting the started instance.
 */
package koin

import lc.a_2
import lc.b_2

interface KoinController {
    fun startKoin(appDeclaration: b_2.() -> Unit): b_2
    fun get(): a_2
}
