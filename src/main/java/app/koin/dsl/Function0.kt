/*
 * Declares a FunctionBase with a no-argument invoke operator returning R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function0<R> : FunctionBase<R> {
    operator fun invoke(): R
}
