/*
 * Pairs each comment-report reason with the string sent to the backend and a string resource for
 * its title.
 */
package app.model

import ru.drarerio.app.R

/**
 * The reasons of comment reporting.
 *
 * @param apiAlias the alias for the backend.
 */
enum class CommentReportReason(val apiAlias: String, val titleRes: Int) {
    TERMS_VIOLATION("terms-violation", titleRes = R.string.report_dialog_terms_of_conditions),
    INSULTING("insulting", titleRes = R.string.report_dialog_insults);

    companion object {
        /**
         * Scans the entries for a matching ordinal, so 0 gives TERMS_VIOLATION and 1 gives
         * INSULTING, while any other value, including a negative one, gives null; reordering the
         * constants changes which reason an index maps to.
         */
        fun getByOrdinal(ordinal: Int): CommentReportReason? {
            for (reason in CommentReportReason.entries) {
                if (reason.ordinal == ordinal) {
                    return reason
                }
            }
            return null
        }
    }
}
