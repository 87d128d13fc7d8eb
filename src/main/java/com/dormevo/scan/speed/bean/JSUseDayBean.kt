/*
 * Declares a type with no state and no methods of its own.
 */
package com.dormevo.scan.speed.bean

class JSUseDayBean
