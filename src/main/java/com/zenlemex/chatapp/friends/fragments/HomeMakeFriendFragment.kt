package com.zenlemex.chatapp.friends.fragments

/** The dating tab of the main screen: the friends tab's pages. */
class HomeMakeFriendFragment : FriendsFragmentBase()
