/*
 * Supplies Gson the full generic type for a nullable list of nullable strings.
 */
package com.dormevo.scan.speed.ui.mine

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String?>?>() {
}
