/*
 * Declares a FunctionBase whose invoke operator takes P1 through P6, returning R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function6<P1, P2, P3, P4, P5, P6, R> : FunctionBase<R> {
    operator fun invoke(p0: P1, p1: P2, p2: P3, p3: P4, p4: P5, p5: P6): R
}
