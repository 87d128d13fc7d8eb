/*
 * A ConstraintLayout that passes its own XML attributes to a RoundViewDelegateSup and lets the
 * delegate's flags steer measure and layout. After every layout, it either sets the corner radius
 * to half the current height or reapplies the background selector. During measure, it can force a
 * square size.
 */
package com.dormevo.scan.speed.view.roundview

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class RoundConstraintLayoutSup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Built at construction from the same attrs given to this view, so its flags are already read
     * when the first measure or layout runs.
     */
    private var mDelegateSup: RoundViewDelegateSup = RoundViewDelegateSup(this, context, attrs)
    fun getDelegate(): RoundViewDelegateSup? {
        return mDelegateSup
    }

    /**
     * radius是根据height计算得到的，因此在onLayout中设置
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (mDelegateSup.isRadiusHalfHeight()) {
            // Integer division, so a height of 45 gives a radius of 22.
            mDelegateSup.setCornerRadius(getHeight() / 2)
        } else {
            mDelegateSup.setBgSelector()
        }
    }

    /**
     * isWidthHeightEqual为true时设置View的宽高一样大（以宽高中较大者为准）
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the size from the previous pass. On the first measure, width and height are still
        // 0, so the normal specs are used. For example, an earlier 120x80 becomes an exact
        // 120x120.
        if (mDelegateSup.isWidthHeightEqual()
            && getWidth() > 0 && getHeight() > 0
        ) {
            val widthSize = getWidth()
            val heightSize = getHeight()
            val size = Math.max(widthSize, heightSize)
            val newMeasureSpec =
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
            super.onMeasure(newMeasureSpec, newMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
