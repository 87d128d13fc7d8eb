/*
 * Holds a card type's name and a flag for whether it is selected.
 */
package com.dormevo.scan.speed.bean

class CardTypeBean(var type: String, var isChoose: Boolean)
