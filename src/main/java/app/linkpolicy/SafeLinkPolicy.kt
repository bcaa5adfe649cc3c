/*
 * Configures how links in rendered content are filtered: it keeps a default link filter and a rule
 * set of transformers. The transformers are listed in this order: anchor, image, source, style and
 * tag filters, then link stripping.
 */
package app.linkpolicy

import app.markdown.tokens.ChainedTransformer
import app.markdown.tokens.RuleSetBase
import app.markdown.tokens.Transformer
import constants.Defaults
import filters.AnchorFilter
import filters.ImageFilter
import filters.LinkStripper
import filters.SrcFilter
import filters.StyleFilter
import filters.TagFilter
import modules.DataComponent
import policy.Filter

class SafeLinkPolicy(
    private val useSafeLinks: Boolean,
    private val absolutizeAnchorLinks: Boolean,
) : DataComponent {

    private val filter: Filter = LinkFilterProvider.Default

    private val ruleSet: RuleSetBase = object : RuleSetBase() {
        // The anchor filter gets only Defaults.ANCHOR, and the link stripper is wrapped in a
        // ChainedTransformer rather than added directly.
        override fun createTransformers(): List<Transformer> = listOf(
            AnchorFilter(listOf(Defaults.ANCHOR)),
            ImageFilter(),
            SrcFilter(),
            StyleFilter(),
            TagFilter(),
            ChainedTransformer(LinkStripper()),
        )
    }

}
