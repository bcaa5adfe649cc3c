/*
 * A fling behavior that animates within a FlingScope and reports remaining distance.
 */
package gestures

interface FlingAnimationSpec : FlingBehavior {
    suspend fun FlingScope.animate(
        initialVelocity: Float,
        onRemainingDistanceUpdated: (Float) -> Unit
    ): Float
}
