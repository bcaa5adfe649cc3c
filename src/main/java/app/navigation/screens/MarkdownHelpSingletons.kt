/*
 * Holds one shared (m_2, Int) -> Unit lambda, built once through c_2.b from the private
 * MarkdownHelpLambda object with a fixed key, that renders
 * MarkdownHelpComposables.MarkdownHelpContent.
 */
package app.navigation.screens

import M.m_2
import M.p_2
import U.c_2
import ru.drarerio.app.ui.composables.MarkdownHelpComposables

object MarkdownHelpSingletons {
    var markdownHelpLambda: Function2<m_2, Int, Unit> = c_2.b(
        -77706169,
        false,
        MarkdownHelpLambda
    )

    private object MarkdownHelpLambda : Function2<m_2, Int, Unit> {

        override fun invoke(composer: m_2, changed: Int) {
            // Nothing changed and recomposition may be skipped
            if ((changed and 3) == 2 && composer.i()) {
                // Reached only when the low two bits of changed equal 2 (for example 6 and 3 = 2)
                // and composer.i() is true, so MarkdownHelpContent is not called on this pass.
                composer.J()
                return
            }
            // The key passed to p_2.S here is the same one given to c_2.b, and p_2.R below runs
            // under the same p_2.J() check.
            if (p_2.J()) {
                p_2.S(-77706169, changed, -1, "ru.drarerio.app.ui.ComposableSingletons\$MarkdownHelpBottomSheetFragmentKt.lambda-1.<anonymous> (MarkdownHelpBottomSheetFragment.kt:44)")
            }
            MarkdownHelpComposables.MarkdownHelpContent(composer, 0)
            if (p_2.J()) {
                p_2.R()
            }
        }

    }
}
