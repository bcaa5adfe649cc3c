/*
 * Creates one instance at load time and returns it each call.
 */
package ui.motion

import C0.B_2

private val defaultIndication = B_2(false)

fun getDefaultIndication(): B_2 = defaultIndication
