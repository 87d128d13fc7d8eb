package com.dormevo.scan.speed.ui.mine

import com.dormevo.scan.speed.dao.FileDaoBean
import com.google.gson.reflect.TypeToken

/**
 * Gson type token for the list of FileListTypeToken, with a non-null list and elements.
 */
class NonNullFileListTypeToken: TypeToken<List<FileDaoBean>>() {
}
