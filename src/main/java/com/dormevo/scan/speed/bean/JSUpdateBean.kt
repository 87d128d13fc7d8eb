/*
 * Holds a single status number, which is zero until it is set.
 */
package com.dormevo.scan.speed.bean

class JSUpdateBean {
    var status: Int = 0
}
