/*
 * Gson type token that keeps the generic type List<ClientPojo> for typed deserialization.
 */
package com.quanetia.easytimepro.activity

import com.quanetia.easytimepro.activity.outdoor.ClientPojo
import com.google.gson.reflect.TypeToken

class PhotoCompanyListTypeToken(): TypeToken<List<ClientPojo>>() {

}
