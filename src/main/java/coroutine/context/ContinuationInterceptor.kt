/*
 * Context element that wraps continuations; it matches its own companion Key directly, or an
 * AbstractKey whose isSubKey accepts this element's key and whose tryCast succeeds.
 */
package coroutine.context

interface ContinuationInterceptor:CoroutineContext.Element{
    companion object Key: CoroutineContext.Key<ContinuationInterceptor>
    fun <T> interceptContinuation(continuation: Continuation<in T>): Continuation<T>
    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is AbstractKey<*,*>){
            if (key.isSubKey(this.key)){
                return key.tryCast(this) as? E
            }
            return null
        }
        /**
         * Any other plain key finds nothing, and minusKey below applies the same matching to
         * decide removal.
         */
        return if (ContinuationInterceptor === key) this as E else null
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (key is AbstractKey<*, *>)
            if (key.isSubKey(this.key) && key.tryCast(this) != null)
                EmptyCoroutineContext else this
        else
            if (ContinuationInterceptor === key) EmptyCoroutineContext else this
}
