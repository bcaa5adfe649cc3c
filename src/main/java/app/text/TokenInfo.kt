/*
 * Holds one token's nullable type, its start and end offsets, and two indices.
 */
package app.text

import app.lexer.TokenType

data class TokenInfo(val type: TokenType?, val tokenStart: Int, val tokenEnd: Int, val rawIndex: Int, val normIndex: Int)
