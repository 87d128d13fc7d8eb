/*
 * Backs the camera screens: it publishes fixed lists of function labels and card types, passes
 * file insert, update, delete and query calls to CameraRepositor, and runs picture translation.
 * Each public method starts its work through launchUI and reports only by setting a LiveData
 * field. The file methods run the repository call inside viewModelScope.launch and then post a
 * result: status echoes the caller's keyEvent, id carries the value returned by an insert, and
 * fileBean and fileList carry query results. Several methods first replace status, id or fileBean
 * with a new LiveData, so an observer has to subscribe to the field read after the call.
 */
package com.dormevo.scan.speed.vm

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dormevo.scan.speed.bean.CardTypeBean
import com.dormevo.scan.speed.bean.TranslationBean
import com.dormevo.scan.speed.bean.TranslationResponse
import com.dormevo.scan.speed.bean.base.JSResultDataSup
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.repository.CameraRepositor
import com.dormevo.scan.speed.vm.base.JSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CameraViewModel(private val cameraRepository: CameraRepositor) : JSBaseViewModel() {

    /**
     * Holds the function labels chosen by getFuncationData: either all four, or a single one.
     */
    var functions = MutableLiveData <List<String>>()

    /**
     * isagin == 0 lists every function, otherwise only the one picked by contentType
     */
    fun getFuncationData(isagin: Int, contentType: Int) = launchUI {
        val list = ArrayList<String>()
        // Worked case: isagin = 1 and contentType = 2 publish a list with only the third label. A
        // contentType outside 0 to 3 matches no branch and publishes an empty list.
        if (isagin == 0) {
            list.add("文档扫描")
            list.add("文字提取")
            list.add("证件扫描")
            list.add("二维码扫描")
        } else {
            when (contentType) {
                0 -> {
                    list.add("文档扫描")
                }
                1 -> {
                    list.add("文字提取")
                }
                2 -> {
                    list.add("证件扫描")
                }
                3 -> {
                    list.add("二维码扫描")
                }
            }
        }
        functions.value = list
    }



    /**
     * Filled by getCardType with nine fixed entries.
     */
    var cardTypes = MutableLiveData<List<CardTypeBean>>()
    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launchUI {
        val list = ArrayList<CardTypeBean>()
        // This first entry is the only one built with true; the other eight are built with false.
        list.add(CardTypeBean("银行卡",true))
        list.add(CardTypeBean("身份证",false))
        list.add(CardTypeBean("户口本",false))
        list.add(CardTypeBean("户口本(双拼)",false))
        list.add(CardTypeBean("护照",false))
        list.add(CardTypeBean("驾驶证",false))
        list.add(CardTypeBean("行驶证",false))
        list.add(CardTypeBean("卡证",false))
        list.add(CardTypeBean("卡证(双拼)",false))
        cardTypes.value = list
    }

    var fileBean = MutableLiveData<FileDaoBean>()
    /**
     * 查询
     */
    fun queryFile(fileId: Int) = launchUI {
        // A new LiveData replaces the old one before the query, so observers attached to the
        // earlier object are not notified of this result.
        fileBean = MutableLiveData<FileDaoBean>()
        viewModelScope.launch {
            fileBean.value = cameraRepository.queryFile(fileId)
        }
    }



    var id = MutableLiveData<Long>()
    var status = MutableLiveData<String>()

    /**
     * 添加
     * @param photoDaoBean FileDaoBean
     */
    fun insertFile(photoDaoBean: FileDaoBean, keyEvent:String) = launchUI {
        // Both fields are replaced on each call, so only one of them is set per call on the new
        // objects, depending on keyEvent.
        status = MutableLiveData<String>()
        id = MutableLiveData<Long>()
        viewModelScope.launch {
            // Worked case: keyEvent "save_id_insert" posts the repository's returned value to id
            // and leaves status unset. Any other key, for example "x", inserts the row, ignores
            // the returned value and posts "x" to status.
            if (keyEvent == "save_id_insert" ||keyEvent == "complate_insert_flod") {
                id.value = cameraRepository.insertFile(photoDaoBean)
            } else {
                cameraRepository.insertFile(photoDaoBean)
                status.value = keyEvent
            }
        }
    }

    /**
     * 修改
     * @param photoDaoBean FileDaoBean
     */
    fun updateFile(photoDaoBean: FileDaoBean, keyEvent: String) = launchUI {
        // status is posted only after updateFile returns, so an observer sees keyEvent once the
        // update has finished.
        status = MutableLiveData<String>()
        viewModelScope.launch {
            cameraRepository.updateFile(photoDaoBean)
            status.value = keyEvent
        }
    }

    /**
     * 删除数据
     * @param photoDaoBean FileDaoBean
     */
    fun deleteFile(photoDaoBean: FileDaoBean, keyEvent: String) = launchUI {

        // deleteFile follows the same pattern: keyEvent is posted only after the repository delete
        // returns.
        status = MutableLiveData<String>()
        viewModelScope.launch {
            cameraRepository.deleteFile(photoDaoBean)
            status.value = keyEvent
        }
    }

    var fileList = MutableLiveData<List<FileDaoBean>>()
    /**
     * 获取所有数据
     */
    fun queryFileList(keyword: String?=null) = launchUI {
        viewModelScope.launch  {
            // The keyword parameter is not passed on, so every call publishes the repository's
            // full getFileList result.
            fileList.value = cameraRepository.getFileList()
        }
    }

    private val translation = MutableLiveData<TranslationResponse>()
    private val translationError = MutableLiveData<Boolean>()
    private val translations = MutableLiveData<List<TranslationBean>>()

    fun getTranslation(): LiveData<TranslationResponse> = translation

    fun getTanslationsError(): LiveData<Boolean> = translationError

    fun getTanslations(): LiveData<List<TranslationBean>> = translations

    /**
     * 图片翻译: the translated picture, or true on the error LiveData when the service fails.
     */
    fun getTranslation(token: String, map: HashMap<String, RequestBody>, image: MultipartBody.Part) = launchUI {
        // The repository call runs on the IO dispatcher. The LiveData assignments below run after
        // withContext returns, back on the caller's context.
        val result = withContext(Dispatchers.IO) { cameraRepository.getTranslation(token, map, image) }
        // Any result other than JSResultDataSup.Success, whatever its type, sets translationError
        // to true and leaves translation unchanged.
        if (result is JSResultDataSup.Success) {
            translation.value = result.data
        } else {
            translationError.value = true
        }
    }

    /** The languages to translate from and to. */
    fun getTranslations() = launchUI {
        // Publishes the fixed list from TranslationBean.languages().
        translations.value = TranslationBean.languages()
    }
}
