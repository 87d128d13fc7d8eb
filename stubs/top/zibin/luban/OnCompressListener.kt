/* Stand-in for the Luban image compression library (not served here): the listener its callers implement. */
package top.zibin.luban

import java.io.File

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}
