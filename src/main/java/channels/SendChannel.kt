package channels

/**
 * Sender side of the channel.
 */
public interface SendChannel<in E> {
    /**
     * Adds the specified [element] to this channel without suspending and returns the result.
     */
    public fun trySendResult(element: E): ChannelResult<Unit>

    /**
     * Adds the specified [element] to this channel, suspending while it cannot be accepted.
     */
    public suspend fun send(element: E)

    /**
     * Closes this channel with an optional [cause].
     */
    public fun close(cause: Throwable? = null): Boolean

    /**
     * Registers a [handler] that is invoked when this channel is closed.
     */
    public fun invokeOnClose(handler: (cause: Throwable?) -> Unit)

    /**
     * Returns `true` if this channel was closed for sending.
     */
    public val isClosedForSend: Boolean
}
