/*
 * Declares a FunctionBase whose invoke operator takes one P1, returning R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function1<P1, R> : FunctionBase<R> {
    operator fun invoke(p1: P1): R
}
