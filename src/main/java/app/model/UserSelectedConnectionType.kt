/*
 * Connection types a user can select, each with a list position, an alias and a title resource.
 */
package app.model

import ru.drarerio.app.R
import androidx.annotation.StringRes

enum class UserSelectedConnectionType(
    val position: Int,
    val alias: String,
    @StringRes val titleRes: Int,
) {
    AUTO(
        position = 0,
        alias = "auto",
        titleRes = R.string.network_connection_auto
    ),
    CDN(
        position = 1,
        alias = "cdn",
        titleRes = R.string.network_connection_cdn
    ),
    DIRECT(
        position = 2,
        alias = "direct",
        titleRes = R.string.network_connection_direct
    );

    companion object {
        /**
         * Positions 0..2 map to AUTO, CDN and DIRECT; any other value throws
         * NoSuchElementException.
         */
        fun fromPosition(position: Int): UserSelectedConnectionType =
            entries.firstOrNull { it.position == position }
                ?: throw NoSuchElementException(
                    "Unaccepted UserSelectedConnectionType position: '$position'. Position must be in the range " +
                        "${entries.first().position}..${entries.last().position}"
                )
        fun fromName(value: String): UserSelectedConnectionType? {
            // Matches the constant name, not the alias, so "CDN" resolves while "cdn" returns
            // null.
            return entries.find { it.name == value }
        }
    }
}
