package ru.drarerio.app.ui.changeavatar

import ru.drarerio.app.data.network.models.error.GenericError

/**
 * The avatar change as ChangeAvatarBottomSheet shows it: the upload runs with a local preview until
 * the server gives the new image's URL, which is preloaded before Success.
 */
sealed interface ChangeAvatarState {

    data object Idle : ChangeAvatarState

    data class Uploading(val preview: Preview) : ChangeAvatarState {
        sealed interface Preview {
            data object Local : Preview
            data class Remote(val url: String) : Preview
        }
    }

    data class Success(val url: String) : ChangeAvatarState

    data class Error(val error: GenericError) : ChangeAvatarState
}
