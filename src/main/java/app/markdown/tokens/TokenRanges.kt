/*
 * Splits a text range into runs of positions and tests characters near a cursor.
 */
package app.markdown.tokens

class TokenRanges {
    companion object {
        /**
         * Positions whose type is Jb.d_2.d are dropped as separators, and each maximal run between
         * them becomes one range. For example, textRange 0..5 with separators at 2 and 3 gives
         * [0..1, 4..5], and empty runs are skipped.
         */
        fun splitRanges(tokensCache: TokenIterator, textRange: IntRange): List<IntRange> {
            val ranges = ArrayList<IntRange>()
            var lastDefaultTokenCharIndex = textRange.first
            for (i in (textRange.first)..(textRange.last)) {
                if (app.markdown.tokens.Cursor2(i).getType() == Jb.d_2.d) {
                    if (lastDefaultTokenCharIndex < i) {
                        ranges.add(lastDefaultTokenCharIndex..i-1)
                    }
                    lastDefaultTokenCharIndex = i+1
                }
            }
            if (lastDefaultTokenCharIndex <= textRange.last) {
                ranges.add(lastDefaultTokenCharIndex..textRange.last)
            }

            return ranges
        }

        /**
         * The char comes from peekChar, so the zero char read past the text edge is also passed to
         * Rb.b_2.
         */
        fun isPunctuationAt(info: TokenIterator.Cursor2, lookup: Int): Boolean {
            val c = info.peekChar(lookup)
            return Rb.b_2.c(c)
        }

        fun isWhitespaceAt(info: TokenIterator.Cursor2, lookup: Int): Boolean {
            val c = info.peekChar(lookup)
            return Rb.b_2.b(c)
        }
    }
}
