package com.zenlemex.chatapp.mvp

import com.zenlemex.chatapp.mvp.contract.PickupPresenter
import com.zenlemex.chatapp.mvp.contract.PickupViewContract

/** The presenter of a user's posts (UserDynamicFragment). */
class UserDynamicPresenter(view: PickupViewContract) : PickupPresenter.PickupPresenterImpl(view)
