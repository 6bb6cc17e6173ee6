package com.zenlemex.chatapp.mine;

import com.zenlemex.chatapp.activity.ExtrasActivity;

/** The user's album (route /chat/EditAlbumActivity, extra gallery). */
public class EditAlbumActivity extends ExtrasActivity {
}
