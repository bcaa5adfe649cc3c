/*
 * Declares a FunctionBase type with seven parameter types and result R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function7<
    P1, P2, P3, P4, P5,
    P6, P7,
    R,
    > : FunctionBase<R>
