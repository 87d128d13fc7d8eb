package com.dormevo.scan.speed.vm

import com.dormevo.scan.speed.bean.JSFeedbackBean
import com.dormevo.scan.speed.bean.base.JSResultDataSup
import com.dormevo.scan.speed.repository.JSFeedbackRepository
import com.dormevo.scan.speed.vm.base.JSBaseViewModel
import u7c72u8836u9c45u77e1.u7ac8u77e1u8836u9b1au9c45.u7ac8u77e1u8836u9b1au9c45
import u7c72u8836u9c45u77e1.u7cf4u7c72u8c9cu9c45u9c45u7ac8u8836.颱蠶齇鬚鬚
import u9dd9u9f98.u8836u9c45u9f15.u9b1au9dd9u7229u7229u9c45

class FeedbackViewMode(private val feedbackRepository: JSFeedbackRepository) : JSBaseViewModel() {


    /**
     * 反馈结果
     */
    val feedback = u7ac8u77e1u8836u9b1au9c45<String>()

    /**
     * Returns whatever launchUI returns; the repository call runs inside the wrapped block.
     */
    fun getFeedback(beanSup: JSFeedbackBean) = launchUI {
        val sup = 颱蠶齇鬚鬚(u9b1au9dd9u7229u7229u9c45.鬚鬚鷙貜籲) {
            feedbackRepository.feedback(beanSup)
        }
        // Only a Success result is passed to feedback; any other result is dropped here, so
        // observers of feedback see nothing.
        if (sup is JSResultDataSup.Success){
            feedback.鼕蠶鱅爩鬚蠶鬚(sup.data)
        }
    }

}
