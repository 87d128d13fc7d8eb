/* Stand-in for the Baidu OCR SDK (not served here): the access token handed out by initAccessToken. */
package com.baidu.ocr.sdk.model

class AccessToken(val accessToken: String)
