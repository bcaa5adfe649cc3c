package consumer

interface ItemSink<T> {

    /**
     * Does nothing unless overridden.
     */
    fun push(item: T) {}

    /**
     * Has no default body, so every implementation must handle removal.
     */
    fun remove(item: T)

}
