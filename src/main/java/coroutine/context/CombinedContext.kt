/*
 * Holds a coroutine context as a left-nested chain in which each node adds one element onto a left
 * context, ending in a single element. Lookups walk from the newest element leftward, while fold
 * visits from the left end outward.
 */
package coroutine.context

import java.io.Serializable

class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element
): CoroutineContext, Serializable {

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(left.fold(initial, operation), element)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            // The right element is checked first, so a key present twice resolves to the newer
            // one.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // An unchanged left means the key was absent, so this node is reused; an emptied left
            // collapses to the bare element.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft,
                element
            )
        }
    }

    private fun contains(element: CoroutineContext.Element):Boolean {
        return get(element.key) == element
    }

    private fun containsAll( context:CombinedContext):Boolean {

        var cur = context
        while (true) {
            if ( !contains(cur.element)) return false
            (cur.left as? CombinedContext)?.run {
                cur = this
            }?: return contains(cur.left as CoroutineContext.Element)
        }
    }

    private fun size():Int {
        // Starts at 2 for this node's element plus the leaf element at the chain's end; three
        // nested nodes give 4.
        var size = 2
        var cur = this@CombinedContext
        while (true) {
            (cur.left as? CombinedContext)?.run {
                cur = this
                size++
            }?: return size
        }
    }

    override fun equals(other: Any?): Boolean = this === other ||
            (other is CombinedContext && other.size() == size() && other.containsAll(this))

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String {
        return "[" + fold("", ElementJoiner) + "]"
    }
}
