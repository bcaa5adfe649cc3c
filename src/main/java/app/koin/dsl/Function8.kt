/*
 * Declares a FunctionBase type with eight parameter types and result R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function8<
    P1, P2, P3, P4, P5,
    P6, P7, P8,
    R,
    > : FunctionBase<R>
