package com.zenlemex.chatapp.dynamic.fragment

/** The home moments tab: everybody's posts, newest first (a UserDynamicFragment with no user). */
class HomeDynamicFragment : UserDynamicFragment()
