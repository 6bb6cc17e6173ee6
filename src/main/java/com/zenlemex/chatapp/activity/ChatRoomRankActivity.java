package com.zenlemex.chatapp.activity;

/** The rank of a chat room (extra roomId). */
public class ChatRoomRankActivity extends ExtrasActivity {
}
