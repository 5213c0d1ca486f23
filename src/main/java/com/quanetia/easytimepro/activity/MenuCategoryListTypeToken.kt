/*
 * Gson type token for reading a list of nullable CategoryM items.
 */
package com.quanetia.easytimepro.activity

import com.google.gson.reflect.TypeToken
import com.quanetia.easytimepro.bean.CategoryM

class MenuCategoryListTypeToken : TypeToken<List<CategoryM?>?>()
