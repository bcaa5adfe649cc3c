/*
 * Visibility levels with a position, a string value and a title resource, plus lookups from
 * position and from value.
 */
package app.model

import ru.drarerio.app.R
import androidx.annotation.StringRes

enum class Visibility(
    val position: Int,
    val value: String,
    @StringRes val titleRes: Int,
) {
    ALL(
        position = 0,
        value = "all",
        titleRes = R.string.all
    ),
    FRIENDS(
        position = 1,
        value = "friends",
        titleRes = R.string.friends
    ),
    NOBODY(
        position = 2,
        value = "nobody",
        titleRes = R.string.nobody
    );

    companion object {
        /**
         * Strict lookup: positions outside 0..2 throw instead of returning null.
         */
        fun fromPosition(position: Int): Visibility =
            entries.firstOrNull { it.position == position }
                ?: throw NoSuchElementException(
                    "Unaccepted visibility position: '$position'. Position must be in the range " +
                        "${entries.first().position}..${entries.last().position}"
                )
        /**
         * Lenient lookup: null or unknown values, such as "everyone", give null.
         */
        fun fromValue(value: String?): Visibility? = entries.find { it.value == value }
    }
}
