/*
 * List item flagging whether seeing comment votes needs Pro or the comment is old.
 */
package app.ui.model

data class CommentVotesInfoItem(val isProRequired: Boolean, val isCommentOld: Boolean) : ListItem
