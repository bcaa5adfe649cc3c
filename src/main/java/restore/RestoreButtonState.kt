package restore

/**
 * These objects hold no data, so states compare by type alone.
 */
internal sealed class RestoreButtonState {
    data object Normal : RestoreButtonState()

    data object Progress : RestoreButtonState()

    data object Disabled : RestoreButtonState()
}
