/*
 * String helpers for capitalizing, file extensions, initials, GIF detection, SHA-256 hashing and
 * URI parsing.
 */
package app.util

import android.net.Uri
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale

fun String.capitalize(locale: Locale = Locale.ROOT): String {
    if (isNotEmpty()) {
        val st = get(0)
        if (st.isLowerCase()) {
            return st.uppercase(locale) + substring(1)
        }
    }
    return this
}

fun String.getExtension(): String? {
    // Gives the text after the last dot, so "a.tar.gz" gives "gz"; text with no dot gives null.
    val list = split(".")
    val extension = if (list.size > 1) {
        list.last()
    } else {
        null
    }
    return extension
}

fun String?.getInitials(): String {
    if (this == null || isBlank()) return ""
    // Uses the first letters of the first word and of the rest after the first space, so "ann
    // marie lee" gives "AM".
    return split(" ", ignoreCase = true, limit = 2)
        .take(2)
        .mapNotNull { it.firstLetterUpper().ifBlank { null } }
        .ifEmpty { return this.firstLetterUpper() }
        .joinToString("")
}

private fun String.firstLetterUpper() = trim().firstOrNull()?.toString()?.uppercase() ?: ""

fun String?.isGif(): Boolean {
    return this != null && getExtension().equals("gif", ignoreCase = true)
}

fun String?.hasText(): Boolean = this.isNullOrBlank().not()

fun String.sha256Hex(): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val bytes = digest.digest(this.toByteArray(charset = StandardCharsets.UTF_8))
    val sb = StringBuffer()
    bytes.forEach {
        // Masking with 0xFF maps the signed byte to 0..255, and a leading zero pads single digits,
        // so each byte gives two characters.
        val hex = Integer.toHexString(0xFF and it.toInt())
        if (hex.length == 1) {
            sb.append('0')
        }
        sb.append(hex)
    }
    return sb.toString()
}

fun String.toUriOrNull(): Uri? {
    return runCatching { Uri.parse(this) }.getOrNull()
}
