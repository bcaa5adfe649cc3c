/*
 * Adapts a cancellable continuation that awaits a ChannelResult into a Waiter, passing
 * segment-based cancellation registration straight to it.
 */
package channels

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment

internal class ContinuationSegmentReceiver<E>(
    cont: CancellableContinuationImpl<in ChannelResult<E>>
) : Waiter {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val continuation = cont as CancellableContinuationImpl<ChannelResult<E>>

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        continuation.invokeOnCancellation(segment, index)
    }
}
