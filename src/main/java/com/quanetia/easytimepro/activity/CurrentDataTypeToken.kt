/*
 * Gson type token that keeps the generic type List<SignRecordM> so Gson can build a typed list
 * from a JSON array.
 */
package com.quanetia.easytimepro.activity

import com.quanetia.easytimepro.bean.SignRecordM
import com.google.gson.reflect.TypeToken

class CurrentDataTypeToken(): TypeToken<List<SignRecordM>>() {

}
