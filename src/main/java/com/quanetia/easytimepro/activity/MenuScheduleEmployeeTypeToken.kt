/*
 * Gson type token for a mutable, out-projected list of nullable ScheduleEmployeeResponse entries.
 */
package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.activity.outdoor.ScheduleEmployeeResponse

class MenuScheduleEmployeeTypeToken :
    TypeToken<MutableList<out ScheduleEmployeeResponse?>?>()
