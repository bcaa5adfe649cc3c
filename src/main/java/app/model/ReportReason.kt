/*
 * Report reasons with the same server aliases, title resources and order as ComplaintReason.
 */
package app.model

import ru.drarerio.app.R
import androidx.annotation.StringRes

enum class ReportReason(
    val apiAlias: String,
    @StringRes val titleRes: Int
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
         * The return type is inferred as ReportReason?; ordinals outside 0..2 give null.
         */
        fun fromOrdinal(ordinal: Int) = entries.firstOrNull { it.ordinal == ordinal }
    }
}
