/*
 * Declares a FunctionBase type with twelve parameter types and result R.
 */
package app.koin.dsl

import app.koin.base.FunctionBase

interface Function12<
    P1, P2, P3, P4, P5,
    P6, P7, P8, P9, P10, P11, P12,
    R,
    > : FunctionBase<R>
