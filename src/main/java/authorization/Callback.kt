/*
 * Declares a one-method callback, call, taking no arguments and returning nothing.
 */
package authorization

interface Callback {
    fun call()
}
