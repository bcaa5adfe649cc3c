package app.comment

/**
 * How one comment of a content's comment list is marked when it is shown: highlighted (a new
 * mention of the user) and/or flagged (new).
 */
data class CommentFlags(
    val highlight: Boolean,
    val flagged: Boolean,
    val id: Int,
    val createdAt: String,
)
