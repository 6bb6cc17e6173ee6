package com.gj.basemodule.db.model;

import com.google.gson.annotations.SerializedName;

/**
 * The intimacy between the user and another (uid): it grows with the gifts between them.
 */
public class IntimacyEntity {
    @SerializedName("uid")
    public String uid;
    @SerializedName("intimacy")
    public int intimacy;
}
