/*
 * Gson type token for a mutable, out-projected list of nullable CategoryM items.
 */
package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.bean.CategoryM

class MenuCategoryListWildcardTypeToken : TypeToken<MutableList<out CategoryM?>?>()
