package com.gj.rong.model;

/**
 * A photo of a user that one can pick (e.g. as evidence of a report).
 */
public class UserPhoto {
    public String url;
    public boolean selected;

    public UserPhoto(String url) {
        this.url = url;
    }
}
