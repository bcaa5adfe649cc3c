/*
 * Hands out one shared do-nothing distance callback for reuse.
 */
package gestures

private val NO_OP_LISTENER: (Float) -> Unit = NoOpDistanceListener

fun getNoOpListener(): (Float) -> Unit {
    return NO_OP_LISTENER
}
