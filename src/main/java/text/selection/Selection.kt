package text.selection

/**
 * A selection described by both of its ends.
 *
 * @property start The information for the start of the selection range
 * @property end The information for the end of the selection range
 * @property handlesCrossed Whether the handles are crossed or not
 */
class Selection {

    val start: SelectionAnchor?
        get() = null

    val end: SelectionAnchor?
        get() = null

    val handlesCrossed: Boolean = false

    /**
     * Equal when both ends and the crossed flag match; as these always read null, null and false,
     * any two Selection instances compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Selection) return false
        if (start != other.start) return false
        if (end != other.end) return false
        return handlesCrossed == other.handlesCrossed
    }

    override fun hashCode(): Int {
        var result = start?.hashCode() ?: 0
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + handlesCrossed.hashCode()
        return result
    }

    override fun toString(): String =
        "Selection(start=$start, end=$end, handlesCrossed=$handlesCrossed)"

    /**
     * One end of a selection.
     */
    class SelectionAnchor
}
