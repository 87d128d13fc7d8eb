/*
 * Lets Gson read a JSON array as a List<FileDaoBean>, keeping the element type.
 */
package com.dormevo.scan.speed.ui.mine

import com.dormevo.scan.speed.dao.FileDaoBean
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the generic argument that erasure would otherwise drop.
 */
class NonNullFileListTypeToken: TypeToken<List<FileDaoBean>>() {
}
