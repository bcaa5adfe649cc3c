/*
 * Runs a spec's animate on the given scope with the shared no-op listener, discarding distance
 * updates.
 */
package gestures

suspend fun animateFling(flingAnimationSpec: FlingAnimationSpec, scope: FlingScope, initialVelocity: Float): Float {
    return animateFlingWithDefaultListener(flingAnimationSpec, scope, initialVelocity)
}

suspend fun animateFlingWithDefaultListener(flingAnimationSpec: FlingAnimationSpec, scope: FlingScope, initialVelocity: Float): Float {
    // with is needed because animate is a member extension of FlingScope.
    with(flingAnimationSpec) {
        return scope.animate(initialVelocity, getNoOpListener())
    }
}
