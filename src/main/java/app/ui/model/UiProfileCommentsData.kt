/*
 * Profile comments page: the comments plus whether all are available.
 */
package app.ui.model

data class UiProfileCommentsData(

    val allCommentsAvailable: Boolean,

    val comments: List<UiComment>

)
