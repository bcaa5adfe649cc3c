/*
 * Supplies the shared VelocityBoundsCalculator singleton; the receiver itself is not used.
 */
package gestures

fun v0.e_2.provideBoundsCalculator(): BoundsCalculator {
    return VelocityBoundsCalculator
}
