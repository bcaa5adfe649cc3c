/*
 * A singleton callback that ignores every distance passed to it.
 */
package gestures

internal object NoOpDistanceListener : (Float) -> Unit {
    override fun invoke(distance: Float) {
    }
}
