/*
 * Gson type token keeping List<ScheduleM>'s generic type at runtime.
 */
package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.bean.ScheduleM

class ScheduleListType : TypeToken<List<ScheduleM>>() {
}
