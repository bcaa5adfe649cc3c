/*
 * Declares a FunctionBase whose invoke operator takes P1 and P2, returning R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function2<P1, P2, R> : FunctionBase<R> {
    operator fun invoke(p0: P1, p1: P2): R
}
