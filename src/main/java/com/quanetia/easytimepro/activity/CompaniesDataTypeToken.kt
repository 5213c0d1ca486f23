/*
 * Gson type token that keeps the generic type List<ClientDetails>, which a plain class literal
 * would lose to erasure.
 */
package com.quanetia.easytimepro.activity

import com.quanetia.easytimepro.activity.outdoor.ClientDetails
import com.google.gson.reflect.TypeToken

class CompaniesDataTypeToken(): TypeToken<List<ClientDetails>>() {

}
