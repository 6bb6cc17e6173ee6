package com.gj.basemodule.base;

/** A page that closes itself when asked (e.g. before a call's conversation opens). */
public interface CloseablePage {
    void close();
}
