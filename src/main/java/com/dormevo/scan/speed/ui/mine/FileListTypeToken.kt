/*
 * Supplies Gson the full generic type for a nullable list of nullable FileDaoBean entries.
 */
package com.dormevo.scan.speed.ui.mine

import com.dormevo.scan.speed.dao.FileDaoBean
import com.google.gson.reflect.TypeToken

class FileListTypeToken : TypeToken<List<FileDaoBean?>?>() {
}
