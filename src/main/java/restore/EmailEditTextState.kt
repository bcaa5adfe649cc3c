package restore

/**
 * Only Normal carries an editable flag; Progress shows text alone.
 */
internal sealed class EmailEditTextState {
    data class Normal(
        val text: String,
        val isEditable: Boolean,
    ) : EmailEditTextState()

    data class Progress(
        val text: String,
    ) : EmailEditTextState()
}
