package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.bean.CategoryM

internal class WorkCodeTypeToken : TypeToken<List<CategoryM?>?>()
