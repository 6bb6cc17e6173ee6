package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

//消息已经读过
class OnIMVoiceMsgReadEvent( val cmp:IMVoiceMsgCompanion )
