package channels

import java.util.concurrent.CancellationException
import kotlinx.coroutines.selects.SelectClause1

/**
 * Receiver side of the channel.
 */
public interface ReceiveChannel<out E> {
    /**
     * Returns a new iterator to receive elements from this channel using a `for` loop.
     */
    public operator fun iterator(): ChannelIterator<E>

    /**
     * Receives an element from this channel, wrapped in a [ChannelResult].
     */
    public suspend fun receiveCatching(): ChannelResult<E>

    /**
     * Clause for the select expression of the [receiveCatching] suspending function.
     */
    public val onReceiveCatching: SelectClause1<ChannelResult<E>>

    /**
     * Retrieves and removes an element from this channel.
     */
    public suspend fun receive(): E

    /**
     * Clause for the select expression of the [receive] suspending function.
     */
    public val onReceive: SelectClause1<E>

    /**
     * Retrieves and removes an element from this channel without suspending.
     */
    public fun tryReceive(): ChannelResult<E>

    //#region Cancellation of receiving

    /**
     * Cancels this channel with an optional cancellation [cause].
     */
    public fun cancel(cause: CancellationException? = null)

    //#endregion
}
