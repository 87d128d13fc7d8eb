package com.dormevo.scan.speed.ui.mine

import com.google.gson.reflect.TypeToken

/**
 * Keeps List<String> at runtime so Gson can parse a JSON string array.
 */
class MineDocumentFragmentInitView7ListType1 : TypeToken<List<String>>(){}
