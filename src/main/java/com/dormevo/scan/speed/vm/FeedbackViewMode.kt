/*
 * Submits a feedback bean through the repository on Dispatchers.IO and publishes the returned
 * string to observers of feedback, but only when the repository reports success.
 */
package com.dormevo.scan.speed.vm

import com.dormevo.scan.speed.bean.JSFeedbackBean
import com.dormevo.scan.speed.bean.base.JSResultDataSup
import com.dormevo.scan.speed.repository.JSFeedbackRepository
import com.dormevo.scan.speed.vm.base.JSBaseViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class FeedbackViewMode(private val feedbackRepository: JSFeedbackRepository) : JSBaseViewModel() {


    /**
     * 反馈结果
     */
    val feedback = MutableLiveData<String>()

    fun getFeedback(beanSup: JSFeedbackBean) = launchUI {
        val sup = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(beanSup)
        }
        // Non-Success results are dropped, so feedback keeps its previous value when the call
        // fails.
        if (sup is JSResultDataSup.Success){
            feedback.postValue(sup.data)
        }
    }

}
