package coroutine.context

/**
 * A suspended computation waiting for a value of type T. ContinuationInterceptor takes one and
 * hands back the one to resume instead; it needs no members of its own here.
 */
interface Continuation<in T>
