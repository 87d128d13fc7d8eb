/*
 * Declares a type with no properties and no methods of its own.
 */
package com.dormevo.scan.speed.bean

class JSAppListRequest
