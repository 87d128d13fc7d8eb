/*
 * Stand-in for the maker's ad SDK (an ad service, not rebuilt here): no ad is ever shown, so the
 * app's code always takes its no-ad path. decode is no decoder: it hands the text back as given.
 */
package com.gzh.base

object YSky {
    const val XT_FULLVIDEO = "XT_FULLVIDEO"

    @JvmStatic
    fun getYIsShow(): Boolean = false

    @JvmStatic
    fun isYTagApp(): Boolean = false

    @JvmStatic
    fun decode(text: String): String = text

    /** No ad position exists here. */
    @JvmStatic
    fun findXBeanByPositionId(id: String): Any? = null
}
