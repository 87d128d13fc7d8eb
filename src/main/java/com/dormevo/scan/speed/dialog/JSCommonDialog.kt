/*
 * Gives every hook of JSBaseDialogFragment a fixed default (no layout, no title, zero animations
 * and offsets, full width scale, centered gravity, not cancelable, empty dismissDialog and
 * viewCreated), so subclasses override only what differs.
 */
package com.dormevo.scan.speed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class JSCommonDialog : JSBaseDialogFragment() {
    /**
     * Returns no layout; TranslationDialog overrides it with its own.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun getX(): Int {
        return 0
    }

    override fun getY(): Int {
        return 0
    }

    override fun dimAmountIsZero(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun dismissDialog() {

    }

    override fun viewCreated(view: View, bundle: Bundle?) {

    }

}
