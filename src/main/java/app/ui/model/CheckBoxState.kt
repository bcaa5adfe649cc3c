/*
 * Pairs a checkbox's checked flag with a loading flag.
 */
package app.ui.model

data class CheckBoxState(
    val isLoading: Boolean,
    val isChecked: Boolean,
) {
    override fun toString(): String {
        return "CheckBoxState(isLoading=$isLoading, isChecked=$isChecked)"
    }
}
