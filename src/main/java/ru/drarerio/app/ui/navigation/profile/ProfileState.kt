/*
 * Models the profile screen's states: a first load in progress or failed with a GenericError,
 * loaded list items with optional onboarding entries, or hidden.
 */
package ru.drarerio.app.ui.navigation.profile

import app.tagging.Show
import app.ui.model.ListItem
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface ProfileState {

    data object FirstLoading : ProfileState {
        override fun toString(): String = "FirstLoading"
    }

    data class FirstLoadingFailure(val error: GenericError) : ProfileState

    data class Data(
        val items: List<ListItem>,
        val onboarding: List<Show>?
    ) : ProfileState

    data object Hidden : ProfileState {
        override fun toString(): String = "Hidden"
    }
}
