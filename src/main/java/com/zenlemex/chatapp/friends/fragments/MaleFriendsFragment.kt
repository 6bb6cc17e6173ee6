package com.zenlemex.chatapp.friends.fragments

/** The friends tab of the main screen. */
class MaleFriendsFragment : FriendsFragmentBase()
