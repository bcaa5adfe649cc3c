/*
 * Lets a screen type be bound to a list adapter.
 */
package cyneza

import app.diff.ListDelegationAdapter

interface ScreenAdapterBinder {

    fun bindAdapter(screenType: String, adapter: ListDelegationAdapter)
}
