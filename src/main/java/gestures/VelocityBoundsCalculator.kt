package gestures

/**
 * Has no state, so one instance serves every caller.
 */
internal object VelocityBoundsCalculator : BoundsCalculator {

    // Sums the scroll deltas of all changes and scales them by -64dp in pixels.
    override fun N0.e_2.calculateBounds(event: p0.q_2, bounds: Long): Long {
        val changes = event.c()
        var total = e0.g_2.b.c()
        val size = changes.size
        for (i in 0 until size) {
            total = e0.g_2.r(total, changes[i].m())
        }
        return e0.g_2.s(total, -W0(N0.i_2.j(64)))
    }
}
