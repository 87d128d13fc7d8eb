/*
 * Base class for the app's view models. launchUI runs its work in viewModelScope, so anything it
 * starts is cancelled when the view model is cleared. The rest of the program only sees launchUI,
 * which returns the Job.
 */
package com.dormevo.scan.speed.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class JSBaseViewModel : ViewModel() {

    /**
     * Starts the block at once on the main thread, so a LiveData the block swaps is in place when
     * the call returns; a failure in the block is logged and dropped.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.Main, CoroutineStart.UNDISPATCHED) {
            try {
                block()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
}
