/*
 * Reads a round layout's rv_* attributes once, from the RoundConstraintLayoutSup styleable, and
 * keeps them in fields. It builds a GradientDrawable from them that replaces the host view's
 * background. Nothing shows until setBgSelector is called. setCornerRadius changes the radius and
 * rebuilds the background at once. The two flags are only stored and handed back through their
 * getters.
 */
package com.dormevo.scan.speed.view.roundview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.dormevo.scan.speed.R

/**
 * The rounded background of a round layout, from its rv_* attributes: a fill (and a pressed fill),
 * a stroke and a corner radius, which may be half the height.
 */
class RoundViewDelegateSup(private val view: View, context: Context, attrs: AttributeSet?) {
    private val backgroundColor: Int
    private val backgroundPressColor: Int
    /**
     * This is the only field that can change after construction, through setCornerRadius.
     */
    private var cornerRadius: Int
    private val strokeWidth: Int
    private val strokeColor: Int
    private val radiusHalfHeight: Boolean
    private val widthHeightEqual: Boolean

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundConstraintLayoutSup)
        backgroundColor = a.getColor(R.styleable.RoundConstraintLayoutSup_rv_backgroundColor, Color.TRANSPARENT)
        // If this attribute is not set, the pressed fill equals the normal fill, so pressing shows
        // no change.
        backgroundPressColor = a.getColor(R.styleable.RoundConstraintLayoutSup_rv_backgroundPressColor, backgroundColor)
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundConstraintLayoutSup_rv_cornerRadius, 0)
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundConstraintLayoutSup_rv_strokeWidth, 0)
        strokeColor = a.getColor(R.styleable.RoundConstraintLayoutSup_rv_strokeColor, Color.TRANSPARENT)
        radiusHalfHeight = a.getBoolean(R.styleable.RoundConstraintLayoutSup_rv_isRadiusHalfHeight, false)
        widthHeightEqual = a.getBoolean(R.styleable.RoundConstraintLayoutSup_rv_isWidthHeightEqual, false)
        // All values are read before this line, because a TypedArray cannot be used once it is
        // recycled.
        a.recycle()
    }

    fun isRadiusHalfHeight(): Boolean = radiusHalfHeight

    fun isWidthHeightEqual(): Boolean = widthHeightEqual

    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
        setBgSelector()
    }

    /** The background: the pressed fill while pressed, the fill otherwise. */
    fun setBgSelector() {
        val background = GradientDrawable()
        background.cornerRadius = cornerRadius.toFloat()
        // A state list takes its first matching entry. The pressed entry must therefore come
        // before the empty set, which matches every state.
        background.color = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(backgroundPressColor, backgroundColor)
        )
        // With the default width of 0, no stroke is drawn.
        background.setStroke(strokeWidth, strokeColor)
        view.background = background
    }
}
