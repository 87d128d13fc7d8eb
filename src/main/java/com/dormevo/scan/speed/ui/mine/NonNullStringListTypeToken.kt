/*
 * Supplies Gson with the full List<String> type for parsing JSON.
 */
package com.dormevo.scan.speed.ui.mine

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the String type argument readable at runtime despite erasure.
 */
class NonNullStringListTypeToken : TypeToken<List<String>>(){}
