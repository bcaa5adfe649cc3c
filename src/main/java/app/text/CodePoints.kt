/*
 * Gives surrogate-aware code point helpers for any CharSequence, mirroring those in Character. A
 * high surrogate followed by a low one counts as one code point, and any unpaired surrogate counts
 * as one code point with its own char value.
 */
package app.text

object CodePoints {
    /**
     * Returns 2 for code points at U+10000 and above, since these need a surrogate pair in UTF-16.
     */
    fun charCount(codePoint: Int): Int = if (codePoint >= Character.MIN_SUPPLEMENTARY_CODE_POINT) 2 else 1

    fun codePointAt(seq: CharSequence, index: Int): Int {
        val current = seq.get(index)
        // A lone high surrogate, or one in the last position, is returned as is.
        if (!Character.isHighSurrogate(current) || index + 1 >= seq.length) return current.toInt()
        val next = seq.get(index + 1)
        return if (Character.isLowSurrogate(next)) toCodePoint(current, next) else current.toInt()
    }

    fun codePointBefore(seq: CharSequence, index: Int): Int {
        val current = seq.get(index - 1)
        // When index - 1 is 0 there is no char before the low surrogate to pair with.
        if (!Character.isLowSurrogate(current) || index - 1 <= 0) return current.toInt()
        val previous = seq.get(index - 2)
        return if (Character.isHighSurrogate(previous)) toCodePoint(previous, current) else current.toInt()
    }

    /**
     * Example: for "a😀b" (length 4), index 0 with offset 2 steps past 'a' to 1, then past the pair
     * to 3, and returns 3. Index 4 with offset -1 returns 3.
     */
    fun offsetByCodePoints(seq: CharSequence, index: Int, codePointOffset: Int): Int {
        val length = seq.length
        if (index < 0 || index > length) throw IndexOutOfBoundsException()
        var count = 0
        if (codePointOffset >= 0) {
            var position = index
            while (position < length && count < codePointOffset) {
                val next = position + 1
                if (!Character.isHighSurrogate(seq.get(position)) || next >= length || !Character.isLowSurrogate(seq.get(next))) {
                    position = next
                } else {
                    position += 2
                }
                count++
            }
            if (count >= codePointOffset) return position
            // Reached when the sequence ends before the requested number of code points was
            // walked.
            throw IndexOutOfBoundsException()
        }
        var backPosition = index
        var remaining = codePointOffset
        while (backPosition > 0 && remaining < 0) {
            val previous = backPosition - 1
            if (!Character.isLowSurrogate(seq.get(previous)) || previous <= 0 || !Character.isHighSurrogate(seq.get(backPosition - 2))) {
                backPosition = previous
            } else {
                backPosition -= 2
            }
            remaining++
        }
        if (remaining >= 0) return backPosition
        // Reached when the start of the sequence is hit before the negative offset is used up.
        throw IndexOutOfBoundsException()
    }

    // Combines a surrogate pair into a single code point.
    fun toCodePoint(high: Char, low: Char) = (((high.toInt() shl 10) + low.toInt()) + -56613888)
}
