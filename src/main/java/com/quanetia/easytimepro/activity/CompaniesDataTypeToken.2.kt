package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.activity.outdoor.ClientDetails

internal class CompaniesDataTypeToken : TypeToken<List<ClientDetails?>?>()
