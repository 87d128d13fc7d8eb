/*
 * Declares an empty type with no fields, constructor arguments or functions.
 */
package com.dormevo.scan.speed.bean

class JSUpdateRequest
