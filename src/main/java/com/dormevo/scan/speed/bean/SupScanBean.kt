/*
 * Holds a recognition result: a log id, a line count and a list of lines that may be null.
 */
package com.dormevo.scan.speed.bean

/** The OCR service's answer to a general recognition. */
class SupScanBean {
    var log_id: Long = 0
    var words_result_num: Int = 0
    var words_result: List<WordsResultBean>? = null
}
