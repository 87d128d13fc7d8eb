/*
 * String constants shared across the app as keys and identifiers, including the four agreement
 * type names.
 */
package com.dormevo.scan.speed.ext

object Constans {
    const val FROM_STATU = "from_statu"
    const val IS_SHOW = "isShortcutCreated"//是否开启桌面快捷方式 全局参数

    const val appNotifa: String = "zy"
    //用户协议
    const val AGREEMENT_USER = "user_agreement"

    //隐私政策
    const val AGREEMENT_PRIVACY = "privacy_agreement"

    //第三方SDK列表
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"

    //个人信息收集清单
    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"


    const val APP_SOURCE = "jssmds"
}
