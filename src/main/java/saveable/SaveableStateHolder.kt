/*
 * Contract for showing content under a key and removing that key's saved state.
 */
package saveable

import runtime.Composer

abstract interface SaveableStateHolder {

    abstract fun Content(
        key: Any,
        content: Function2<Composer, Int, Unit>,
        composer: Composer?,
        changed: Int
    )

    abstract fun removeKey(key: Any)

}
