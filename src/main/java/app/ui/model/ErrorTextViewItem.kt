/*
 * UI item that wraps a single EmptyState value.
 */
package app.ui.model

import app.model.EmptyState

data class ErrorTextViewItem(
    val type: EmptyState
) : UiItem
