/*
 * List item carrying a single ProfileCommentsLimit value.
 */
package app.ui.model

import app.model.ProfileCommentsLimit

data class ProFeatureTextViewItem(val type: ProfileCommentsLimit) : ListItem
