package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

//消息已经播放过
class OnIMVoiceMsgPlayEvent( val cmp:IMVoiceMsgCompanion )
