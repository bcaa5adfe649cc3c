/*
 * Runs a producer body as a coroutine bound to its channel, closing that channel when the body
 * completes or is cancelled.
 */
package channels

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException

internal class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, initParentJob = true, active = true), ProducerScope<E> {

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // The cause is reported to the context's exception handler only when closing fails and the
        // cancellation was not already handled.
        if (!_channel.close(cause) && !handled)
            handleCoroutineException(context, cause)
    }

    override val isActive: Boolean get() = super.isActive

    override fun onCompleted(value: Unit) {
        _channel.close()
    }
}
