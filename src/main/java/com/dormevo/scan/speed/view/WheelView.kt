/*
 * Shows a list of TranslationBean texts as rows in a vertical LinearLayout, with one blank row
 * above and one below so that the first and last items can reach the middle of a three-row window.
 * setItems rebuilds the rows. Every way of choosing goes through select: the first choice, a row's
 * click and a lifted finger. select recolours the rows, scrolls and tells the listener. The items
 * list and the row children must stay in step, because item i is always child i + 1.
 */
package com.dormevo.scan.speed.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dormevo.scan.speed.bean.TranslationBean

/**
 * A wheel of three rows; the middle row is the selected one. Scrolling snaps to a row, a tap
 * selects the row tapped. Item 1 is selected when the items are set.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * This is 40dp in pixels, which is 80 at xhdpi (2x). The measured height and every scroll
     * offset are multiples of it.
     */
    private val rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
    private var items: List<TranslationBean> = emptyList()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 0

    init {
        isVerticalScrollBarEnabled = false
        addView(rows)
    }

    fun setItems(items: List<TranslationBean>) {
        this.items = items
        rows.removeAllViews()
        rows.addView(row(""))
        items.forEachIndexed { index, item ->
            rows.addView(row(item.content).apply { setOnClickListener { select(index) } })
        }
        rows.addView(row(""))
        // With no items, minOf gives -1 and select returns at once, so nothing is chosen. With one
        // item it picks 0. The first choice is never reported to the listener.
        select(minOf(1, items.size - 1), notify = false)
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    private fun row(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight)
    }

    private fun select(index: Int, notify: Boolean = true) {
        if (index < 0) return
        selectedIndex = index
        for (i in items.indices) {
            (rows.getChildAt(i + 1) as TextView).setTextColor(if (i == index) Color.parseColor("#1E88E5") else Color.parseColor("#888888"))
        }
        // Scrolling to index * rowHeight puts child index + 1, which is item index, in the middle
        // row. For example, item 2 with rowHeight 80 gives scrollY 160, which shows children 2 to
        // 4. The scroll is posted so that it waits until the rows are laid out.
        post { smoothScrollTo(0, index * rowHeight) }
        if (notify) listener?.onSelected(index, items[index].content)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is always exactly three rows, whatever the parent allows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP && items.isNotEmpty()) {
            // Rounds the scroll to the nearest row. For example, scrollY 130 with rowHeight 80
            // gives (130 + 40) / 80 = 2, which is then clamped to the last item.
            select(((scrollY + rowHeight / 2) / rowHeight).coerceIn(0, items.size - 1))
        }
        return handled
    }

    abstract class OnWheelViewListener {
        abstract fun onSelected(selectedIndex: Int, item: String?)
    }
}
