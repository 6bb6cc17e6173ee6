package com.gj.basemodule.listener;

public interface OpenStateListener {
    void onOpenChanged(boolean open);
}
