package com.gj.rong.model;

/**
 * A reason one can pick when reporting a user.
 */
public class ReportOption {
    public String text;
    public boolean selected;

    public ReportOption(String text) {
        this.text = text;
    }
}
