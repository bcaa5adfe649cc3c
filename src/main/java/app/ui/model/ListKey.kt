/*
 * Sealed set of list keys, each exposing a string key that stays the same when its selection or
 * loading state changes, so an entry keeps one key across those updates.
 */
package app.ui.model

import java.time.LocalDate
import ru.drarerio.app.ui.newtitles.NewTitlesState

sealed interface ListKey {

    val key: String

    data class Date(
        val date: LocalDate,
        val isSelected: Boolean,
    ) : ListKey {

        /**
         * LocalDate.toString gives the ISO yyyy-MM-dd form, so every distinct date gets a distinct
         * key.
         */
        override val key: String = date.toString()

    }

    data class ContentType(
        val type: NewTitlesState.ContentType,
        val isSelected: Boolean,
    ) : ListKey {

        /**
         * The enum constant name is unique per content type.
         */
        override val key: String = type.name

    }

    data class LoadPreviousPeriodButton(
        val isLoading: Boolean,
    ) : ListKey {

        /**
         * A fixed key, so at most one such button is expected in a list.
         */
        override val key: String = "LoadPreviousPeriodButton"

    }

    object VerticalDividerKey : ListKey {

        private const val KEY = "VerticalDivider"

        override val key: String
            get() = KEY

    }
}
