/*
 * An InputFilter that checks each inserted character on its own against the regex and keeps the
 * insertion only if every character passes.
 */
package app.utils

import android.text.InputFilter
import android.text.Spanned

class RegexInputFilter(private val regex: Regex) : InputFilter {

    override fun filter(
        source: CharSequence?,
        inputStart: Int,
        inputEnd: Int,
        dest: Spanned?,
        destStart: Int,
        destEnd: Int
    ): CharSequence? {
        source?.let {
            for (i in 0 until it.length) {
                // matches needs the whole one-character string to match, so "[a-z]" accepts "abc"
                // one character at a time.
                if (!regex.matches(it[i].toString())) {
                    // Input holding an invalid character is dropped whole
                    return ""
                }
            }
        }
        return source // null accepted
    }

}
