package com.gj.basemodule.db.model;

/**
 * The intimacy between the user and another (ChatContract); its members come with the screens that use it.
 */
public class IntimacyEntity {
}
