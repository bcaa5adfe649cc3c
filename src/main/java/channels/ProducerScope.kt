package channels

import kotlinx.coroutines.CoroutineScope

/**
 * Scope of a [produce] coroutine: a [CoroutineScope] that is also a [SendChannel].
 */
public interface ProducerScope<in E> : CoroutineScope, SendChannel<E> {

    /**
     * The channel that this scope sends to.
     */
    public val channel: SendChannel<E>
}
