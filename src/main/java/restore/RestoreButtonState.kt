/*
 * Three restore button states, normal, in progress and disabled, each a data object.
 */
package restore

internal sealed class RestoreButtonState {
    data object NormalRestoreButton : RestoreButtonState()

    data object ProgressRestoreButton : RestoreButtonState()

    data object DisabledRestoreButton : RestoreButtonState()
}
