/*
 * Holds feedback content and device details; every text field is null until it is set.
 */
package com.dormevo.scan.speed.bean

class JSFeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}
