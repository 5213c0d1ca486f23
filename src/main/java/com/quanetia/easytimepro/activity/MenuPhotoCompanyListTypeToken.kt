/*
 * Gson type token for reading a list of nullable ClientPojo entries.
 */
package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.activity.outdoor.ClientPojo

class MenuPhotoCompanyListTypeToken : TypeToken<List<ClientPojo?>?>()
