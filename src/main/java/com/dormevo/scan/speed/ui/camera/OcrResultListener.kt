/*
 * Turns each OCR response into one WordsResultBean on the activity's identifyText, then counts
 * finished responses on the UI thread in listener.index against the number of photo paths.
 */
package com.dormevo.scan.speed.ui.camera

import com.dormevo.scan.speed.bean.SupScanBean
import com.dormevo.scan.speed.bean.WordsResultBean
import com.dormevo.scan.speed.ui.zsscan.RecognizeServiceScan
import com.dormevo.scan.speed.util.KJToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Description:文字识别监听
 */
class OcrResultListener(private val listener: OcrClickListener) : RecognizeServiceScan.ServiceListener {
    override fun onResult(result: String?) {
        try {
            val type = object : TypeToken<SupScanBean>() {

            }.type
            val bean = Gson().fromJson<SupScanBean>(result, type)
            if (!bean.words_result.isNullOrEmpty()) {
                // All words entries are joined with no separator, so "ab" and "cd" become "abcd".
                val sb = StringBuffer()
                for (i in bean.words_result!!.indices) {
                    sb.append(bean.words_result!![i].words)
                }
                listener.host.activity.identifyText!!.add(WordsResultBean(sb.toString()))
            } else {
                listener.host.activity.identifyText!!.add(WordsResultBean(""))
            }
        } catch (e: Exception) {
            // A parse or read failure still adds an empty entry, so the count below can reach the
            // photo total.
            listener.host.activity.identifyText!!.add(WordsResultBean(""))
        }
        //更新ui
        listener.host.activity.runOnUiThread {
            listener.index = listener.index + 1
            listener.host.activity.updateProgress(listener.index)
            // With three photos, the third response sets index to 3 and ends the run, and the text
            // dialog opens only if some entry has words.
            if (listener.index == listener.host.activity.photos!!.paths!!.size) {
                listener.host.activity.dialog?.dismiss()
                if (listener.host.activity.identifyText?.any { !it.words.isNullOrEmpty() } == true) {
                    listener.host.activity.showIdentifyTextDialog()
                }else{
                    KJToastUtils.showShort("无识别结果")
                }
            }
        }

    }


}
