package selmedor.flowbinding.lifecycle

import Ma.w_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Forwards every lifecycle event of the observed owner to the channel.
 */
internal class ChannelLifecycleObserver(
    private val channel: w_2<Lifecycle.Event>
) : LifecycleObserver {

    /**
     * ON_ANY makes the lifecycle invoke this once for every transition, passing both the owner and
     * the specific event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        channel.c(event)
    }
}
