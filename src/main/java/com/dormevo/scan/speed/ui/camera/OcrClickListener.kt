/*
 * Sends every page of the preview's photo set to general text recognition once the OCR service
 * reports ready; each request gets its own OcrResultListener, and all of them share this listener.
 */
package com.dormevo.scan.speed.ui.camera

import com.dormevo.scan.speed.bean.WordsResultBean
import com.dormevo.scan.speed.ui.zsscan.OcrUtilSup
import com.dormevo.scan.speed.ui.zsscan.RecognizeServiceScan

/**
 * Once the OCR service is ready, sends every page to recognition; index counts the answers.
 */
class OcrClickListener(val host: CompleteClick) : OcrUtilSup.InitListener {
    var index = 0

    override fun onResult(result: Boolean?) {
        // The list is cleared before any request, and also when set-up fails.
        host.activity.identifyText = ArrayList<WordsResultBean>()
        if (result == true) {
            for (path in host.activity.photos!!.paths!!) {
                RecognizeServiceScan.recGeneralBasic(host.activity, path, OcrResultListener(this))
            }
        }
    }
}
