/*
 * Declares a FunctionBase type with ten parameter types and result R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function10<
    P1, P2, P3, P4, P5,
    P6, P7, P8, P9, P10,
    R,
    > : FunctionBase<R>
