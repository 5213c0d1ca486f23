package coroutine.context

/**
 * An indexed set of [Element]s, each reached by its [Key]. A single Element is itself a context
 * holding just that element; CombinedContext chains several.
 */
interface CoroutineContext {

    /**
     * Returns the element with this key, or null when the context holds none.
     */
    operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Accumulates the elements from left to right, starting from [initial].
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns this context without the element of that key, or this same object when it has none.
     */
    fun minusKey(key: Key<*>): CoroutineContext

    interface Key<E : Element>

    /**
     * A context of one element, which is found by its own [key].
     */
    interface Element : CoroutineContext {
        val key: Key<*>

        @Suppress("UNCHECKED_CAST")
        override operator fun <E : Element> get(key: Key<E>): E? =
            if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this
    }
}
