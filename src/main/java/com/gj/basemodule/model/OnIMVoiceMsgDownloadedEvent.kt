/*
 * Holder class wrapping a single IMVoiceMsgCompanion in the read-only property cmp.
 */
package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

class OnIMVoiceMsgDownloadedEvent( val cmp:IMVoiceMsgCompanion )
