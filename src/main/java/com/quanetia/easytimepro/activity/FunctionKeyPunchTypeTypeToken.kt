/*
 * Gson type token that keeps the generic type List<CategoryM> for typed deserialization.
 */
package com.quanetia.easytimepro.activity

import com.quanetia.easytimepro.bean.CategoryM
import com.google.gson.reflect.TypeToken

class FunctionKeyPunchTypeTypeToken(): TypeToken<List<CategoryM>>() {

}
