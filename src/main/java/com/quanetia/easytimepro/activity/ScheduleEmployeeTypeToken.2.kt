package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.activity.outdoor.ScheduleEmployeeResponse

internal class ScheduleEmployeeTypeToken : TypeToken<List<ScheduleEmployeeResponse?>?>()
