package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.bean.SignRecordM

internal class CurrentDataTypeToken : TypeToken<List<SignRecordM?>?>()
