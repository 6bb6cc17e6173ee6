package com.gj.basemodule.model;

/** A statistics event; UserReporter sets type ("stat" or "pfm") before it is encoded. */
public class UserAction {
    public String type;
}
