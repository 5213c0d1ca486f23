/*
 * Fold operation that joins element strings with commas, so two elements become "a, b".
 */
package coroutine.context

internal object ElementJoiner:((String, CoroutineContext.Element) -> String){
    override fun invoke(acc: String, element: CoroutineContext.Element): String {
        return if (acc.isEmpty())element.toString()else "$acc, $element"
    }

}
