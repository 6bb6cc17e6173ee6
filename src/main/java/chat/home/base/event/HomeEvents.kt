package chat.home.base.event

/** The home screen should refresh. */
class MainRefreshEvent

/** The withdraw tip should be checked again. */
class WithdrawTipEvent
