/*
 * averagePosition and averageSpeed filter the event's changes by i() and l() and read current or
 * previous positions as useCurrent picks; speedRatio runs averageSpeed both ways and divides
 * current by previous.
 */
package gestures

// Average position of all pointers that are pressed now and were pressed before.
fun p0.q_2.averagePosition(useCurrent: Boolean): Long {
    var sum = e0.g_2.b.c()
    val changes = c()
    val size = changes.size
    var count = 0
    for (i in 0 until size) {
        val change = changes[i]
        if (change.i() && change.l()) {
            sum = e0.g_2.r(sum, if (useCurrent) change.h() else change.k())
            count++
        }
    }
    // With no qualifying pointer this returns e0.g_2.b.b() rather than dividing by a zero count.
    if (count == 0) {
        return e0.g_2.b.b()
    }
    return e0.g_2.h(sum, count.toFloat())
}

// Average distance of those pointers from their average position.
fun p0.q_2.averageSpeed(useCurrent: Boolean): Float {
    val averagePosition = averagePosition(useCurrent)
    // averageSpeed checks for that same result, so when it reaches the division the count is at
    // least one.
    if (e0.g_2.j(averagePosition, e0.g_2.b.b())) {
        return 0.0f
    }
    val changes = c()
    val size = changes.size
    var total = 0.0f
    var count = 0
    for (i in 0 until size) {
        val change = changes[i]
        if (change.i() && change.l()) {
            total += e0.g_2.k(e0.g_2.q(if (useCurrent) change.h() else change.k(), averagePosition))
            count++
        }
    }
    return total / count
}

fun p0.q_2.speedRatio(): Float {
    val currentSpeed = averageSpeed(true)
    val previousSpeed = averageSpeed(false)
    // A zero on either side gives the neutral ratio 1.0f and avoids dividing by zero; current 30
    // over previous 20 gives 1.5.
    return if (currentSpeed == 0.0f || previousSpeed == 0.0f) 1.0f else currentSpeed / previousSpeed
}
