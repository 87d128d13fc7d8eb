/*
 * Subclasses the JPush JCommonService and adds no members of its own.
 */
package com.dormevo.scan.speed.ui.jpush

import cn.jpush.android.service.JCommonService

class JGService : JCommonService()
