/*
 * Ordered key–value parameters for a SOAP request, created empty, from a map, or by reflection
 * from an object's declared fields. Insertion order becomes property order.
 */
package com.quanetia.easytimepro.utils.soap

class SoapParams {
    var paramsList = LinkedHashMap<String, Any>()
        protected set

    constructor() {
        init()
    }

    /**
     * Copies every declared field, private ones included. An exception, such as a null field
     * value, stops the copy and keeps the fields read so far.
     */
    constructor(obj: Any) {
        try {
            init()
            val fields = obj.javaClass.declaredFields
            for (field in fields) {
                val fieldName = field.name
                field.isAccessible = true
                val fieldValue: Any = field.get(obj)
                paramsList[fieldName] = fieldValue
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    constructor(source: Map<String, Any>) {
        init()
        for ((key, value) in source) {
            put(key, value)
        }
    }

    private fun init() {
        paramsList = LinkedHashMap()
    }


    fun put(key: String?, value: Any?) {
        if (key != null && value != null) {
            paramsList[key] = value
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun remove(key: String?) {
        (paramsList as MutableMap<String?, Any>).remove(key)
    }

}
