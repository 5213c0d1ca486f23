/*
 * Gson type token for a list with untyped elements, used for array data.
 */
package com.quanetia.easytimepro.utils.soap

import com.google.gson.reflect.TypeToken

class ResponseListType : TypeToken<List<Any?>>()
