/*
 * Declares a stateful scanner over a buffer range that reports the current token, its start, the
 * position and the state.
 */
package app.text

import app.lexer.TokenType

interface Scanner {
    fun getPosition(): Int

    fun getState(): Int

    fun getTokenStart(): Int

    fun getTokenType(): TokenType?

    fun scan(buffer: CharSequence, start: Int, end: Int, initialState: Int)
}
