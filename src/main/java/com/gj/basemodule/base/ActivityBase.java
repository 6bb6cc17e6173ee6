package com.gj.basemodule.base;

/** A page that a call push closes before it shows the call (close() ends the page). */
public interface ActivityBase {
    void close();
}
