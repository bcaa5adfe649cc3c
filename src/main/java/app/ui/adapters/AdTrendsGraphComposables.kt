/*
 * Holds two lambdas, each built by c_2.b with its own fixed integer key. trendsItemComposable
 * calls a_2.a with a nested size chain, the colorPrimary color resolved through y0.c_2.a, and
 * trendsHeaderComposable as one of its arguments. trendsHeaderComposable only runs the p_2.J
 * guarded calls and emits nothing else. Each lambda skips its body and calls composer.J() when its
 * bit test on i holds and composer.i() returns true.
 */
package app.ui.adapters

import U.c_2
import M.m_2
import M.p_2
import B.d_2
import D.g_2
import H.a_2
import N0.i_2
import Y.h_2
import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2
import ru.drarerio.app.R

object AdTrendsGraphComposables {
    @JvmField
    val trendsHeaderComposable: (m_2, Int) -> Unit =
        c_2.b(937982065, false) { composer: m_2, i: Int ->
            if ((i and 3) == 2 && composer.i()) {
                composer.J()
            } else {
                // The S call before the body and the R call after it are each guarded by a
                // separate p_2.J() check.
                if (p_2.J()) {
                    p_2.S(937982065, i, -1, "ru.drarerio.app.ui.common.adapters.adapterdelegates.ComposableSingletons\$ADTrendsGraphKt.lambda-1.<anonymous> (ADTrendsGraph.kt:170)")
                }

                if (p_2.J()) {
                    p_2.R()
                }
            }
        } as (m_2, Int) -> Unit

    @JvmField
    val trendsItemComposable: (d_2, m_2, Int) -> Unit =
        c_2.b(1742192756, false) { item: d_2, composer: m_2, i: Int ->
            if ((i and 17) == 16 && composer.i()) {
                composer.J()
            } else {
                if (p_2.J()) {
                    p_2.S(1742192756, i, -1, "ru.drarerio.app.ui.common.adapters.adapterdelegates.ComposableSingletons\$ADTrendsGraphKt.lambda-2.<anonymous> (ADTrendsGraph.kt:164)")
                }

                // The first argument nests three calls: k_2.k on h_2.a_6 with 16f, then n_2.o with
                // 1f, then n_2.g with 24f.
                a_2.a(
                    n_2.g(
                        n_2.o(
                            k_2.k(
                                h_2.a_6,
                                i_2.j(16f),
                                0.0f,
                                2,
                                null
                            ),
                            i_2.j(1f)
                        ),
                        i_2.j(24f)
                    ),
                    g_2.e(),
                    y0.c_2.a(R.color.colorPrimary, composer, 6),
                    0L,
                    null,
                    i_2.j(0f),
                    trendsHeaderComposable,
                    composer,
                    1769478,
                    24
                )
                if (p_2.J()) {
                    p_2.R()
                }
            }
        } as (d_2, m_2, Int) -> Unit
}
