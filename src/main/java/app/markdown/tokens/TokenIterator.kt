/*
 * Walks a token stream over a text range through cursors whose index points into endTokens() and
 * is mapped to a position in tokens(). Subclasses supply both lists, the text and its range, and
 * cursors hold only an index, so they re-read these on every call. Cursor2 steps one index at a
 * time, while RangeCursor visits only the indices inside a list of ranges. Reads past either list
 * or outside the text range give an empty token or a zero char instead of failing.
 */
package app.markdown.tokens

import org.intellij.markdown.MarkdownParsingException

abstract class TokenIterator {
    abstract fun tokens(): List<Tb.e_2>
    abstract fun endTokens(): List<Tb.e_2>
    abstract fun text(): CharSequence
    abstract fun textRange(): IntRange

    /**
     * Both bounds are inclusive, and any index outside textRange() gives the zero char rather than
     * an exception, so callers can peek past either end.
     */
    fun charAt2(index: Int): Char {
        if (index < textRange().first) return 0.toChar()
        if (index > textRange().last) return 0.toChar()
        return this.text()[index]
    }


    /**
     * endTokens().size is a valid one-past-the-end index, and next() does no bounds check.
     */
    open inner class Cursor2(val index: Int) {
        open fun next(): Cursor2 {
            return Cursor2(index + 1)
        }

        // Positions outside the token lists yield an empty token at the matching end of the text range.
        private fun tokenAt(rawSteps: Int): Tb.e_2 {
            if (index < 0) {
                return Tb.e_2(null, textRange().first, textRange().first, 0, 0)
            }
            if (index > endTokens().size) {
                return Tb.e_2(null, textRange().last+1, textRange().last+1, 0, 0)
            }

            // The end-token's b() gives the tokens() position. The one-past-the-end index maps to
            // tokens().size so that negative steps still reach the last tokens: with 5 tokens,
            // index == endTokens().size and rawSteps -1 give tokens()[4].
            var t = if (index < endTokens().size) {
                endTokens()[index].b()
            } else {
                tokens().size
            }

            t += rawSteps

            if (t < 0) {
                return Tb.e_2(null, textRange().first, textRange().first, 0, 0)
            }
            if (t >= tokens().size) {
                return Tb.e_2(null, textRange().last + 1, textRange().last + 1, 0, 0)
            }
            return tokens()[t]
        }

        fun tokenEnd() = tokenAt(0).c()
        open fun typeAt(steps: Int): Jb.a_2? = tokenAt(steps).e()
        /**
         * Steps 0 and -1 read at the current token's start and just before it, and 1 reads at
         * tokenEnd(). Other positive steps read at the start of the token that far away. Other
         * negative steps read just before the start of the token one closer, so -2 reads before
         * the start of the token at -1.
         */
        open fun peekChar(steps: Int): Char {
            return when (steps) {
                0 -> charAt2(tokenStart())
                1 -> charAt2(tokenEnd())
                -1 -> charAt2(tokenStart() - 1)
                else -> {
                    val i = if (steps > 0) {
                        startAt(steps)
                    } else {
                        startAt(steps + 1) - 1
                    }
                    charAt2(i)
                }
            }
        }
        fun currentChar() = charAt2(tokenAt(0).d())
        fun tokenLength(): Int = tokenAt(0).c() - tokenAt(0).d()
        fun tokenStart(): Int = tokenAt(0).d()
        fun getType() = tokenAt(0).e()

        fun startAt(steps: Int): Int {
            return tokenAt(steps).d()
        }

        override fun toString(): String {
            return "Iterator: $index: ${this.getType()}"
        }
    }

    /**
     * With an empty list the cursor starts at index -1, and next() returns it unchanged.
     */
    inner class RangeCursor : Cursor2 {
        private val ranges: List<IntRange>
        private val listIndex: Int

        constructor(ranges: List<IntRange>) : this(ranges, 0, ranges.firstOrNull()?.start ?: -1)

        private constructor(ranges: List<IntRange>, listIndex: Int, value: Int) : super(value) {
            this.ranges = ranges
            this.listIndex = listIndex
        }

        override fun next(): RangeCursor {
            if (listIndex >= ranges.size) {
                return this
            }
            // At a range's last index the cursor jumps to the next range's start, or after the
            // final range to endTokens().size. Once listIndex is past the list, next() returns the
            // same cursor.
            if (super.index == ranges[listIndex].last) {
                return RangeCursor(ranges, listIndex+1, ranges.getOrNull(listIndex+1)?.start ?: endTokens().size)
            }
            return RangeCursor(ranges, listIndex, super.index+1)
        }
        /**
         * A type is reported only while the stepped position lies in the current range, so
         * lookahead never sees into gaps between ranges. Past the list it is always null.
         */
        override fun typeAt(steps: Int): Jb.a_2? {
            val myRange = ranges.getOrNull(listIndex) ?: return null
            if (myRange.first <= index + steps && index + steps <= myRange.last) {
                return super.typeAt(steps)
            }
            return null
        }
    }

    // Checks that every token's stored index matches its position in its list.
    protected fun verify() {
        // The first mismatch throws, checking tokens() by b() and endTokens() by a().
        for (i in tokens().indices) {
            if (tokens()[i].b() != i) {
                throw MarkdownParsingException("")
            }
        }
        for (i in endTokens().indices) {
            if (endTokens()[i].a() != i) {
                throw MarkdownParsingException("")
            }
        }
    }
}
