package com.zenlemex.chatapp.friends.model

import java.io.Serializable

/** An album picture: its local path before upload, its url after. */
class AlbumBean(var path: String? = null, var url: String? = null) : Serializable
