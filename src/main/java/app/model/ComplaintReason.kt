/*
 * Complaint reasons, each pairing a server alias with a string resource for its displayed title.
 */
package app.model

import ru.drarerio.app.R
import androidx.annotation.StringRes

// NOTE declaration order matters: fromOrdinal looks entries up by ordinal
enum class ComplaintReason(
    val apiAlias: String,
    @StringRes val titleRes: Int,
) {
    TERMS_VIOLATION(
        apiAlias = "terms-violation",
        titleRes = R.string.complain_terms
    ),
    INSULTING(
        apiAlias = "insulting",
        titleRes = R.string.complain_insulting
    ),
    OBSCENE_LANGUAGE(
        apiAlias = "obscene_language",
        titleRes = R.string.complain_obscene_language
    );

    companion object {
        /**
         * Returns null for any ordinal outside 0..2, including negatives, instead of throwing as
         * entries[ordinal] would.
         */
        fun fromOrdinal(ordinal: Int): ComplaintReason? = entries.firstOrNull { it.ordinal == ordinal }
    }
}
