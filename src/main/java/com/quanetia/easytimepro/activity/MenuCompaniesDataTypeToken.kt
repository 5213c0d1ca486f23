/*
 * Gson type token for reading a list of nullable ClientDetails entries.
 */
package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.activity.outdoor.ClientDetails

class MenuCompaniesDataTypeToken : TypeToken<List<ClientDetails?>?>()
