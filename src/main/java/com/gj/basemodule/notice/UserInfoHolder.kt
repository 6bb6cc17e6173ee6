package com.gj.basemodule.notice

import com.gj.basemodule.db.model.IMUserInfo

/**
 * 持有IM用户信息
 */
class UserInfoHolder(val userInfo: IMUserInfo)
