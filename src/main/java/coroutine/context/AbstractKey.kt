package coroutine.context

/**
 * A key for a subtype E of the element type B that [baseKey] finds. An element whose key is this
 * one, or a key that chains back to it, is its sub key; [tryCast] returns the element as E, or null
 * when it is not one.
 */
abstract class AbstractKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    private val topmostKey: CoroutineContext.Key<*> = if (baseKey is AbstractKey<*, *>) baseKey.topmostKey else baseKey

    fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)

    fun isSubKey(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key
}
