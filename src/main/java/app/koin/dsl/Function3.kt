/*
 * Declares a FunctionBase whose invoke operator takes P1, P2, P3, returning R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function3<P1, P2, P3, R> : FunctionBase<R> {
    operator fun invoke(p0: P1, p1: P2, p2: P3): R
}
