/*
 * Turns a view's clicks into an RxJava stream so that bursts of taps reach the callback at most
 * once per second.
 */
package com.dormevo.scan.speed.util

import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxUtilsKJ {

    /**
     * Click handler that lets through the first tap and drops the taps that follow within one
     * second.
     */
    @JvmStatic
    fun doubleClick(view: View, event: OnEvent) {
        // Setting this listener replaces any click listener the view already had.
        Observable.create<View> { emitter -> view.setOnClickListener { emitter.onNext(it) } }
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe { event.onEventClick() }
    }

    fun interface OnEvent {
        fun onEventClick()
    }
}
