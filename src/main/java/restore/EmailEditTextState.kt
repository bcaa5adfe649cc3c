/*
 * Two email field states: editable text with a flag, or text shown during progress.
 */
package restore

internal sealed class EmailEditTextState {
    data class NormalEmailText(
        val text: String,
        val isEditable: Boolean,
    ) : EmailEditTextState()

    data class ProgressEmailText(
        val text: String,
    ) : EmailEditTextState()
}
