/*
 * Holds the eight colors of an assist chip: an enabled and a disabled value each for container,
 * label, leading icon and trailing icon. Callers pass an enabled flag and get one color of the
 * pair back. New sets come only from the internal constructor or from copy, and equals and
 * hashCode walk the eight fields in the same fixed order.
 */
package chip

import f0.y0_2

public class b_2 internal constructor(
    private val containerColor: Long,
    private val labelColor: Long,
    private val leadingIconContentColor: Long,
    private val trailingIconContentColor: Long,
    private val disabledContainerColor: Long,
    private val disabledLabelColor: Long,
    private val disabledLeadingIconContentColor: Long,
    private val disabledTrailingIconContentColor: Long,
) {
    /**
     * This accessor and the three below pick by flag alone, so containerColor(false) returns
     * disabledContainerColor and never looks at the enabled field.
     */
    public fun containerColor(enabled: Boolean): Long {
        return if (enabled) containerColor else disabledContainerColor
    }

    public fun labelColor(enabled: Boolean): Long {
        return if (enabled) labelColor else disabledLabelColor
    }

    public fun leadingIconContentColor(enabled: Boolean): Long {
        return if (enabled) leadingIconContentColor
        else disabledLeadingIconContentColor
    }

    public fun trailingIconContentColor(enabled: Boolean): Long {
        return if (enabled) trailingIconContentColor
        else disabledTrailingIconContentColor
    }

    // 16L marks a color that was not given, so the current one is kept
    public fun copy(
        containerColor: Long,
        labelColor: Long,
        leadingIconContentColor: Long,
        trailingIconContentColor: Long,
        disabledContainerColor: Long,
        disabledLabelColor: Long,
        disabledLeadingIconContentColor: Long,
        disabledTrailingIconContentColor: Long,
    ): b_2 =
        b_2(
            if (containerColor != 16L) containerColor else this.containerColor,
            if (labelColor != 16L) labelColor else this.labelColor,
            if (leadingIconContentColor != 16L) leadingIconContentColor else this.leadingIconContentColor,
            if (trailingIconContentColor != 16L) trailingIconContentColor else this.trailingIconContentColor,
            if (disabledContainerColor != 16L) disabledContainerColor else this.disabledContainerColor,
            if (disabledLabelColor != 16L) disabledLabelColor else this.disabledLabelColor,
            if (disabledLeadingIconContentColor != 16L) disabledLeadingIconContentColor else this.disabledLeadingIconContentColor,
            if (disabledTrailingIconContentColor != 16L) disabledTrailingIconContentColor else this.disabledTrailingIconContentColor
        )

    /**
     * Identical references are equal at once, and anything that is not a b_2 is unequal. The
     * fields are then checked pairwise with y0_2.m, from containerColor to
     * disabledTrailingIconContentColor. The method returns false at the first failing pair, so it
     * is true only when all eight pairs pass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || other !is b_2) return false

        // Enabled colors are checked before disabled ones. This order changes only which check
        // exits first, not the result.
        if (!y0_2.m(containerColor, other.containerColor)) return false
        if (!y0_2.m(labelColor, other.labelColor)) return false
        if (
            !y0_2.m(
                leadingIconContentColor,
                other.leadingIconContentColor
            )
        ) {
            return false
        }
        if (
            !y0_2.m(
                trailingIconContentColor,
                other.trailingIconContentColor
            )
        ) {
            return false
        }
        if (
            !y0_2.m(
                disabledContainerColor,
                other.disabledContainerColor
            )
        ) {
            return false
        }
        if (
            !y0_2.m(
                disabledLabelColor,
                other.disabledLabelColor
            )
        ) {
            return false
        }
        if (
            !y0_2.m(
                disabledLeadingIconContentColor,
                other.disabledLeadingIconContentColor
            )
        ) {
            return false
        }
        if (
            !y0_2.m(
                disabledTrailingIconContentColor,
                other.disabledTrailingIconContentColor
            )
        ) {
            return false
        }

        return true
    }

    /**
     * Folds the eight y0_2.s values in equals' field order with result = 31 * result + next, and
     * Int overflow wraps. If every y0_2.s value were 1, the exact sum of 31^0 through 31^7 would
     * be 28429701248, which wraps to -1635069824.
     */
    override fun hashCode(): Int {
        var result = y0_2.s(containerColor)
        result = 31 * result + y0_2.s(labelColor)
        result = 31 * result + y0_2.s(leadingIconContentColor)
        result = 31 * result + y0_2.s(trailingIconContentColor)
        result = 31 * result + y0_2.s(disabledContainerColor)
        result = 31 * result + y0_2.s(disabledLabelColor)
        result = 31 * result + y0_2.s(disabledLeadingIconContentColor)
        result = 31 * result + y0_2.s(disabledTrailingIconContentColor)
        return result
    }
}
